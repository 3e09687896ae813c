package com.lornelia.cloud.app.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.app.testserver.TestServerActivity;
import com.lornelia.cloud.app.testserver.delay.AutoDelayManager;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.CloudRoutes;
import standin.server.ConnectRoutes;
import standin.server.ServiceRoutes;
import standin.server.StubServer;
import standin.streamhost.StreamHost;

/** A service's reset, release, change server and overnight, the repair, and the IDC delay test. */
@RunWith(RobolectricTestRunner.class)
public class ServiceActionsJobsTest {
    private static final String PHONE = "13800000001";
    private static final String PRODUCT = "PRODUCT68";
    /**
     * This field is static so the static state() can reach the running server's routes;
     * startServer sets it for each test.
     */
    private static StubServer current;
    private StubServer server;
    /**
     * Serves the ports that ConnectRoutes hands out for the held machine. Some tests stop it so
     * the machine does not answer.
     */
    private StreamHost host;
    /**
     * Only the data-centre test creates this second host, which is why stopServer checks it for
     * null.
     */
    private StreamHost farHost;

    @Before
    public void startServer() throws Exception {
        // The last click time is static and outlives a test; zeroing it lets the first tap
        // through.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // the background delay test and its results outlive a test: start each one afresh
        AutoDelayManager.release();
        CacheHelper.removeKey(CacheHelper.USER_IP_LIST_KEY);
        CacheHelper.removeKey(CacheHelper.TEST_SERVER_USEABLE_IDC_KEY);
        server = StandIn.start();
        current = server;
        // The ports the host ends up on are read back through its getters and registered with
        // useHost below.
        host = new StreamHost(null).bindTo("127.0.0.2").start(0, 0, 0, 0, 0);
        // The delay port fills two slots here. The dead-machine repair test restarts the host on
        // that same delay port, so the ports the server still hands out reach the new host.
        ConnectRoutes.of(server).useHost("127.0.0.2", host.getControlPort(), host.getAudioPort(),
                host.getMousePort(), host.getDelayPort(), host.getVideoPort(), host.getDelayPort(), "key");
    }

    @After
    public void stopServer() {
        // the waits move the main looper's clock on: leave no click debounce or delay test behind
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        AutoDelayManager.release();
        host.stop();
        if (farHost != null) {
            farHost.stop();
        }
        StandIn.stop(server);
    }

    @Test
    public void visitorPressingConnectIsSentToSignInFirst() {
        // No signIn here, so the page runs as a visitor and the connect tap starts
        // QuickLoginActivity instead of a stream.
        ServiceInfoActivity page = openPage();
        page.findViewById(R.id.serviceInfoAct_connect).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void releaseAsksWithTheServersTextThenFreesTheMachine() throws Exception {
        signIn();
        // Holding a machine through connect.php before the page opens gives the page the release
        // button.
        post("api/connect/connect.php", "uname=" + PHONE + "&productcode=" + PRODUCT);
        ServiceInfoActivity page = openPage();
        TextView release = page.findViewById(R.id.serviceInfoAct_logout);
        // The button appears only once the page has the server's state for the held machine.
        waitFor(() -> release.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.release_computer), release.getText().toString());

        release.performClick();
        HintDialog tip = waitForHint("释放后将结束本次使用，是否释放？");
        // mRight is the confirming button; the server should then drop the meal.
        click(tip, "mRight");
        // The meal's removal and the success toast are awaited together, since either can arrive
        // first.
        waitFor(() -> ConnectRoutes.of(server).meal(PHONE, PRODUCT) == null
                && page.getString(R.string.release_computer_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, release.getVisibility());
    }

    @Test
    public void overnightConnectsInTimeSlotModeThenChangeServerGetsANewMachine() throws Exception {
        // a user in automatic mode: the background delay test picks the node, then the connect goes on
        host.setDelayEchoMs(8);
        // Each entry gives a name, an address and a delay port. A single node on the local host
        // leaves the automatic test one choice.
        ServiceRoutes.of(server).useIdcs(new String[]{"华东近端", "127.0.0.2", String.valueOf(host.getDelayPort())});
        signIn();
        ServiceInfoActivity page = openPage();
        TextView overnight = page.findViewById(R.id.serviceInfoAct_overnight_btn);
        waitFor(() -> overnight.getVisibility() == View.VISIBLE);
        overnight.performClick();
        // The 20 second limit covers the background delay test that runs before the connect.
        waitFor(() -> ConnectRoutes.of(server).meal(PHONE, PRODUCT) != null, 20000);
        assertEquals("华东近端", ServiceRoutes.of(server).chosenIdc(PHONE));
        // time_slot 1 is how the server records the overnight connect.
        assertEquals(1, ConnectRoutes.of(server).meal(PHONE, PRODUCT).get("time_slot"));
        waitFor(() -> startedClass(page) == GameStreamActivity.class);

        // back on the page: the machine is held in time-slot mode, so the page offers change server
        pageController.pause().resume();
        TextView change = page.findViewById(R.id.serviceInfoAct_logout);
        waitFor(() -> page.getString(R.string.changeServer).contentEquals(change.getText())
                && change.getVisibility() == View.VISIBLE);
        // The current cid is kept so the change can be proven by a different cid afterwards.
        Object cid = ConnectRoutes.of(server).meal(PHONE, PRODUCT).get("cid");
        change.performClick();
        click(waitForHint("更换服务器将结束当前会话，是否更换？"), "mRight");
        waitFor(() -> "已更换服务器".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!cid.equals(ConnectRoutes.of(server).meal(PHONE, PRODUCT).get("cid")));
    }

    @Test
    public void resetTriesARepairAndWhenTheMachineIsDeadResetsItAfterTheTip() throws Exception {
        signIn();
        post("api/connect/connect.php", "uname=" + PHONE + "&productcode=" + PRODUCT);
        // Stopping the host once the machine is held leaves it unresponsive, so reset first offers
        // a repair (tip_fixing_error) and then the reset tip.
        host.stop();
        ServiceInfoActivity page = openPage();
        TextView reset = page.findViewById(R.id.serviceInfoAct_reset);
        waitFor(() -> reset.getVisibility() == View.VISIBLE);

        reset.performClick();
        click(waitForHint(page.getString(R.string.tip_fixing_error)), "mRight");
        click(waitForHint(page.getString(R.string.dl_tip_reset_could_pc)), "mRight");
        waitFor(() -> "正在重置云电脑，请稍候".equals(ShadowToast.getTextOfLatestToast()));
        String cid = String.valueOf(ConnectRoutes.of(server).meal(PHONE, PRODUCT).get("cid"));
        // Two service requests should end with this cid, matching the repair attempt and the reset
        // the two dialogs led to; the message lists every request when the count differs.
        assertEquals(ServiceRoutes.of(server).requests().toString(), 2, countRequests(cid));

        pageController.pause().resume();
        TextView connect = page.findViewById(R.id.serviceInfoAct_connect);
        // After the page resumes it reads the machine as restarting and labels connect that way.
        waitFor(() -> page.getString(R.string.restarting).contentEquals(connect.getText()));
    }

    @Test
    public void repairOfALiveMachineShowsTheFinishedDialogOverHttp() throws Exception {
        signIn();
        post("api/connect/connect.php", "uname=" + PHONE + "&productcode=" + PRODUCT);
        ServiceInfoActivity page = openPage();
        TextView reset = page.findViewById(R.id.serviceInfoAct_reset);
        waitFor(() -> reset.getVisibility() == View.VISIBLE);
        reset.performClick();
        click(waitForHint(page.getString(R.string.tip_fix_service_finish)), "mLeft");
    }

    @Test
    public void connectToAHeldMachineThatDoesNotAnswerOffersTheRepairOverTheHost() throws Exception {
        signIn();
        post("api/connect/connect.php", "uname=" + PHONE + "&productcode=" + PRODUCT);
        // The delay port is saved before stopping so the replacement host binds the port the
        // server still gives out.
        int delayPort = host.getDelayPort();
        host.stop();
        ServiceInfoActivity page = openPage();
        waitFor(() -> page.findViewById(R.id.serviceInfoAct_reset).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.serviceInfoAct_connect).performClick();
        HintDialog offer = waitForHint("云电脑无响应，可尝试修复");
        // the host is back: the page's repair (the dialog's left button) sends it the restart packet
        host = new StreamHost(null).bindTo("127.0.0.2").start(0, 0, 0, delayPort, 0);
        // mLeft is the repair choice. The restart packet goes to the new host, whose log is
        // awaited for up to 10 seconds.
        click(offer, "mLeft");
        assertNotNull(host.waitForLog("repair request", 10000));
        waitForHint(page.getString(R.string.tip_fix_service_finish));
    }

    @Test
    public void firstConnectMeasuresEachDataCentreAndPicksTheFastest() throws Exception {
        // loopback answers in no time: each node holds its echo as a data centre some way off would
        host.setDelayEchoMs(8);
        // Echoes of 8 ms and 50 ms are 42 ms apart, so the later check that far is at least near
        // plus 15 leaves room for timing noise.
        farHost = new StreamHost(null).bindTo("127.0.0.3").setDelayEchoMs(50).start(0, 0, 0, 0, 0);
        // The far node is listed first, so picking the near one cannot come from list order.
        ServiceRoutes.of(server).useIdcs(new String[]{"华北远端", "127.0.0.3", String.valueOf(farHost.getDelayPort())},
                new String[]{"华东近端", "127.0.0.2", String.valueOf(host.getDelayPort())});
        // a user who picks the data centre himself (speed mode 1) gets the test dialog
        CloudRoutes.of(server).user(PHONE).speedMode = 1;
        signIn();
        // The speed mode reaches the app through sign-in, so the page is opened only after auto
        // selection reads false.
        waitFor(() -> !UserUtil.isAutoSelectIdc());
        ServiceInfoActivity page = openPage();
        waitFor(() -> page.findViewById(R.id.tv_consituency).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.serviceInfoAct_connect).performClick();

        waitFor(() -> "华东近端".equals(ServiceRoutes.of(server).chosenIdc(PHONE)), 20000);
        // The dialog is matched by class name and its message field is read by reflection.
        Dialog test = waitForDialog("com.lornelia.cloud.app.testserver.widget.TestDelayDialog");
        TextView message = ReflectionHelpers.getField(test, "message");
        waitFor(() -> message.getText().toString().contains("华东近端"));

        // The detail text is located by its string anywhere in the dialog's view tree and clicked,
        // which starts TestServerActivity.
        findText(test.getWindow().getDecorView(), page.getString(R.string.cloudwidgets_test_delay_detail)).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(TestServerActivity.class.getName(), next.getComponent().getClassName());
        TestServerActivity detail = Robolectric.buildActivity(TestServerActivity.class, next).setup().get();
        String figures = ((TextView) detail.findViewById(R.id.test_server_figures)).getText().toString();
        int near = delayOf(figures, "华东近端");
        int far = delayOf(figures, "华北远端");
        // For example near 9 and far 51 pass, while far 20 with near 9 fails; the figures text is
        // the failure message.
        assertTrue(figures, far >= near + 15);
        assertTrue(figures, figures.endsWith("最快线路：华东近端"));
    }

    // ---- helpers ----

    private void signIn() {
        AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        // Any nonzero status ends the wait, so a failed sign-in still returns here.
        waitFor(() -> status.get() != 0);
    }

    /**
     * Set by openPage; tests that pause and resume the page must open it through openPage first.
     */
    private ActivityController<ServiceInfoActivity> pageController;

    private ServiceInfoActivity openPage() {
        // A plain Activity launches the page, so ServiceInfoActivity.open builds the real intent,
        // which is then captured.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceInfoActivity.open(home, PRODUCT, "#3A7BD5");
        Intent intent = shadowOf(home).getNextStartedActivity();
        pageController = Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup();
        ServiceInfoActivity page = pageController.get();
        // Every test starts on a page whose service info has arrived from the server.
        waitFor(() -> "仙境传说".equals(String.valueOf(page.getServiceName())));
        return page;
    }

    private static Class<?> startedClass(Activity activity) {
        // Peeking does not consume the intent, so repeated polling sees the same one; null means
        // nothing was started.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private int countRequests(String cid) {
        int n = 0;
        for (String r : ServiceRoutes.of(server).requests()) {
            // Matching uses endsWith, so a cid of 12 does not count a request ending cid=123.
            n += r.endsWith("cid=" + cid) ? 1 : 0;
        }
        return n;
    }

    private static int delayOf(String figures, String title) {
        for (String line : figures.split("\n")) {
            if (line.startsWith(title + "：延迟 ")) {
                // For a line such as 华东近端：延迟 9 ms, the text between "延迟 " (three characters) and "
                // ms" is parsed to 9. A title with no line throws and prints the whole text.
                return Integer.parseInt(line.substring(line.indexOf("延迟 ") + 3, line.indexOf(" ms")));
            }
        }
        throw new AssertionError(title + " not in " + figures);
    }

    private void post(String path, String form) throws Exception {
        // Posts straight to the server, bypassing the app, so state is set before the page opens;
        // any response code other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static void click(Dialog dialog, String button) {
        ((TextView) ReflectionHelpers.getField(dialog, button)).performClick();
        // Running the main looper carries out what the click posted.
        ShadowLooper.idleMainLooper();
    }

    private static HintDialog waitForHint(String text) {
        // A one-element array carries the match out of the lambda. Only a dialog still showing
        // whose message equals text exactly counts.
        HintDialog[] found = new HintDialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof HintDialog && d.isShowing()
                        && text.contentEquals(((TextView) ReflectionHelpers.getField(d, "mMessage")).getText())) {
                    found[0] = (HintDialog) d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static Dialog waitForDialog(String className) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The match is on the class name string, so a renamed or moved dialog class stops
                // matching.
                if (d.getClass().getName().equals(className) && d.isShowing()) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View findText(View root, String text) {
        // The search is depth first and returns the first TextView in child order whose text
        // equals exactly, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = findText(group.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private static void waitFor(Callable<Boolean> condition) {
        // The default limit is 10 seconds.
        waitFor(condition, 10000);
    }

    /** The main looper's clock keeps pace with the wait (the page holds some steps back a while). */
    private static void waitFor(Callable<Boolean> condition, long ms) {
        StandIn.waitFor(condition, ms, 20, ServiceActionsJobsTest::state);
    }

    /** What shows and what the server heard, for a wait that failed. */
    private static String state() {
        StringBuilder dialogs = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A plus sign marks a dialog that is still showing and a minus sign one that was shown
            // and is now hidden; only HintDialogs add their message.
            dialogs.append(d.getClass().getSimpleName()).append(d.isShowing() ? "+ " : "- ");
            if (d instanceof HintDialog) {
                dialogs.append(((TextView) ReflectionHelpers.getField(d, "mMessage")).getText()).append("; ");
            }
        }
        return "toast " + ShadowToast.getTextOfLatestToast() + "; dialogs " + dialogs + "; connect "
                + ConnectRoutes.of(current).requests() + "; service " + ServiceRoutes.of(current).requests();
    }
}
