/*
 * Runs the service page's connect paths against a StreamFixture that holds the server and a
 * StreamHost. Before each test the user is signed in and online on the push channel. Tests open
 * ServiceInfoActivity through screen, wait until the presenter's serviceState is set, and press
 * buttons through tap so the debounce never swallows a press. They then await a dialog text, a
 * change on the server or the GameStreamActivity intent. The started intent's GStreamApp is
 * compared with what ConnectRoutes and AccountRoutes were given; await's failure text lists dialog
 * texts, connect requests and the host log.
 */
package com.lornelia.cloud.app.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.ui.gamestream.StreamFixture;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.AccountRoutes;
import standin.server.CloudRoutes;
import standin.server.ConnectRoutes;
import standin.streamhost.StreamHost;

/** A service's page, connect, queue and fast start with a saved game account. */
@RunWith(RobolectricTestRunner.class)
public class ServiceConnectJobsTest {
    private static final String PHONE = "13800000001";
    /**
     * Created per test; started in start and stopped in stop.
     */
    private final StreamFixture f = new StreamFixture();
    private CloudRoutes cloud;
    private ConnectRoutes connect;

    @Before
    public void start() throws Exception {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        f.start();
        // loopback answers in no time: the host holds its echo as a data centre some way off would
        f.host.setDelayEchoMs(8);
        cloud = CloudRoutes.of(f.server);
        connect = ConnectRoutes.of(f.server);
        // The host, control port, VIDEO_PORT and key-1 given here are the values
        // connectStartsTheStreamOfTheServersMeal reads back from GStreamApp.
        connect.useHost("127.0.0.1", f.host.getControlPort(), f.host.getAudioPort(), f.host.getMousePort(),
                f.host.getDelayPort(), StreamHost.VIDEO_PORT, 0, "key-1");
        AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        // Sign-in and the push connection are awaited together, since the queue test relies on
        // pushes reaching the phone.
        await(() -> status.get() != 0 && cloud.push().isOnline(PHONE));
    }

    @After
    public void stop() throws Exception {
        f.stop();
    }

    @Test
    public void pageShowsInfoStateAndBanners() throws Exception {
        ServiceInfoActivity page = open("PRODUCT68");
        // The name, the server state and the banner come from separate requests, so all three are
        // awaited together before any assertion.
        await(() -> "仙境传说".equals(page.getServiceName()) && stateShown(page)
                && page.findViewById(R.id.serviceInfoAct_suspend_ad).getVisibility() == View.VISIBLE);
        assertEquals("仙境传说：云端畅玩，无需下载", text(page, R.id.serviceInfoAct_introduce));
        // status 0: connect offered, no release/reset
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_consituency).getVisibility());
        assertEquals("开始使用", text(page, R.id.serviceInfoAct_connect));
        assertEquals(View.GONE, page.findViewById(R.id.serviceInfoAct_logout).getVisibility());
        RecyclerView pictures = page.findViewById(R.id.serviceInfoAct_recyclerView);
        // The server lists two pictures for this product.
        assertEquals(2, pictures.getAdapter().getItemCount());
    }

    @Test
    public void connectStartsTheStreamOfTheServersMeal() throws Exception {
        ServiceInfoActivity page = open("PRODUCT68");
        await(() -> stateShown(page));
        tap(page.findViewById(R.id.serviceInfoAct_connect));
        // a user in automatic mode: the delay test picks the node, then the connect goes on
        Intent started = awaitStarted(page);
        GStreamApp app = started.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
        assertEquals("127.0.0.1", app.getHost());
        assertEquals(f.host.getControlPort(), app.getControlPort());
        assertEquals(StreamHost.VIDEO_PORT, app.getVideoPort());
        assertEquals("key-1", app.getSessionKey());
        assertEquals("PRODUCT68", app.getProductCode());
        // The connect goes through the server's authority check before the stream starts.
        assertTrue(connect.requests().contains("/api/authority.php"));

        f.launch(started);
        // The stream counts as working only with a host session and at least 3 decoded frames.
        assertTrue("frames: " + f.decoded.get(), f.host.getSessions() > 0 && f.decoded.get() >= 3);
    }

    @Test
    public void queueShowsPositionTakesUpdatesAndGoesOnWhenAMachineIsFree() throws Exception {
        // the user holds a machine of another product already
        ActivityController<ServiceInfoActivity> otherScreen = screen("PRODUCT70");
        ServiceInfoActivity other = otherScreen.get();
        await(() -> stateShown(other));
        tap(other.findViewById(R.id.serviceInfoAct_connect));
        awaitStarted(other);
        // the stream covers that page, as on a device: it no longer takes pushes
        otherScreen.pause().stop();
        // With zero free machines, the second connect can only queue.
        connect.setFreeMachines(0);
        ServiceInfoActivity page = open("PRODUCT68");
        await(() -> stateShown(page));
        tap(page.findViewById(R.id.serviceInfoAct_connect));
        // status 105: the queue is offered; the user confirms and is first in line
        await(() -> clickText("确定"));
        await(() -> StreamFixture.dialogTexts().contains("当前排在第 1 位"));
        // The confirmation put exactly one entry in the server's queue.
        assertEquals(1, connect.queue().size());
        // a "queueing_order" push moves the position
        cloud.push().push(PHONE, "queueing_order", java.util.Collections.singletonMap("order", 3));
        await(() -> StreamFixture.dialogTexts().contains("当前排在第 3 位"));
        // a released machine: wait success, the connect goes on
        connect.releaseMachine();
        Intent started = awaitStarted(page);
        GStreamApp app = started.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
        assertEquals("PRODUCT68", app.getProductCode());
        // The stream uses the machine the server assigned once the queue moved on.
        assertEquals(connect.meal(PHONE, "PRODUCT68").get("cid"), app.getCid());
        assertTrue(connect.queue().isEmpty());
    }

    @Test
    public void cancelInTheQueueDialogLeavesTheQueue() throws Exception {
        connect.setFreeMachines(0);
        ServiceInfoActivity page = open("PRODUCT68");
        await(() -> stateShown(page));
        tap(page.findViewById(R.id.serviceInfoAct_connect));
        await(() -> clickText("确定"));
        // Cancel is pressed only once the server has the user queued, so the cancel request cannot
        // come before the queue entry exists.
        await(() -> connect.queue().size() == 1 && clickText("取消排队"));
        await(() -> connect.queue().isEmpty());
        assertTrue(connect.requests().contains("/api/connect/cancelQueue.php"));
    }

    @Test
    public void fastStartPassesTheSavedGameAccountToTheStream() throws Exception {
        // the home page asks for the server's switches: fast start is on for this channel
        AppConstants.isCloudReady = false;
        Robolectric.buildActivity(HomePageActivity.class).setup();
        await(() -> AppConstants.isCloudReady);
        GameAccountInfo account = new GameAccountInfo();
        account.setGcode(101);
        account.setGid(101);
        account.setGamename("星海征途");
        account.setGaccount("player01");
        account.setGpasswd("pw-01");
        // The account is saved on the device, and the add button's popup lists it as row 0.
        AccountAssistantUtils.addAccount(RuntimeEnvironment.getApplication(), account);
        ServiceInfoActivity page = open("PRODUCT68");
        await(() -> stateShown(page));
        tap(page.findViewById(R.id.serviceInfoAct_connect_add));
        pickAccount(page, 0);
        assertEquals("快速启动", text(page, R.id.serviceInfoAct_connect));
        // the server's game check comes first: a game off the shelf is not started
        AccountRoutes games = AccountRoutes.of(f.server);
        games.setListed(101, false);
        tap(page.findViewById(R.id.serviceInfoAct_connect));
        await(() -> games.statusAsked().size() == 1);
        // Twenty idles 25 ms apart, about half a second, give any start that follows a late answer
        // time to appear before the check that none did.
        for (int i = 0; i < 20; i++, Thread.sleep(25)) {
            ShadowLooper.idleMainLooper();
        }
        assertNull(shadowOf(page).peekNextStartedActivity());
        games.setListed(101, true);
        tap(page.findViewById(R.id.serviceInfoAct_connect));
        Intent started = awaitStarted(page);
        // One status check per connect tap, both for game 101: the refused one and the one that
        // started.
        assertEquals("[101, 101]", games.statusAsked().toString());
        GStreamApp app = started.getParcelableExtra("com.lornelia.gamestream.KEY_GSTREAM_KEY");
        assertNotNull(app.getGameAccountInfo());
        assertEquals("player01", app.getGameAccountInfo().getGaccount());
        assertEquals(1, app.getGameAccountInfos().size());
    }

    // ---- helpers ----

    /** A user's tap: the test clock stands still, so the last tap's debounce time is cleared first. */
    private static void tap(View v) {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // ButterKnife's debouncing listener has a static enabled flag of its own, which is set
        // back to true so views bound through it take the click.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        v.performClick();
    }

    /** Taps row i of the game-account popup the add button opened. */
    private static void pickAccount(ServiceInfoActivity page, int i) {
        // Running the looper lets the popup the add button opened finish showing before its list
        // is read.
        ShadowLooper.idleMainLooper();
        Object popup = ReflectionHelpers.getField(page, "gameConfigPopup");
        RecyclerView list = ReflectionHelpers.getField(popup, "recyclerView");
        // The popup's list has no rows until it is measured and laid out, so row i can only be
        // tapped after this.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        tap(list.getChildAt(i));
        ShadowLooper.idleMainLooper();
    }

    private ServiceInfoActivity open(String code) {
        return screen(code).get();
    }

    private ActivityController<ServiceInfoActivity> screen(String code) {
        // An empty colour is passed; the controller is returned so tests can pause or stop the
        // page.
        Activity from = Robolectric.setupActivity(Activity.class);
        ServiceInfoActivity.open(from, code, "");
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ServiceInfoActivity.class, intent).setup();
    }

    private Intent awaitStarted(Activity page) throws Exception {
        final Intent[] found = new Intent[1];
        await(() -> {
            // Each poll consumes the next started intent, so intents for other activities are
            // dropped and only GameStreamActivity ends the wait.
            Intent i = shadowOf(page).getNextStartedActivity();
            if (i != null && GameStreamActivity.class.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The server's state of the service reached the page (it keeps the machine's cid). */
    private static boolean stateShown(ServiceInfoActivity page) {
        // The presenter and its serviceState field are read by reflection; a non-null value means
        // the server's answer has arrived.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(page, "presenter"), "serviceState") != null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the first view showing exactly label in a dialog on screen; false when none shows it. */
    private static boolean clickText(String label) {
        // Only dialogs still showing are searched, and the first match is clicked.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View v = StreamFixture.find(d.getWindow().getDecorView(), label);
                if (v != null) {
                    v.performClick();
                    return true;
                }
            }
        }
        return false;
    }

    /** The page holds some steps back a while: the main looper's clock keeps pace with the wait. */
    private void await(Callable<Boolean> condition) {
        // Every wait here allows 20 seconds, enough for the delay test and the queue.
        StandIn.waitFor(condition, 20000, 20, () -> "dialogs: " + StreamFixture.dialogTexts()
                + " requests: " + connect.requests() + " host: " + f.host.getLog());
    }
}
