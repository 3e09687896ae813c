/*
 * Drives SettingActivity under Robolectric against a StubServer started for each test, with the
 * user's phone number stored through SpUtil and a StreamHost whose delay port the network sampling
 * measures. Each test taps rows through click, which waits past the tap debounce and drains the
 * main looper, and answers confirmation dialogs through clickText. It then polls with waitFor,
 * either the screen's row tips or the server's recorded state through CloudRoutes and
 * SettingRoutes, until the screen's requests have landed. startServer resets ClickUtils'
 * last-click time before anything else, and stopServer stops the host before the server.
 */
package com.lornelia.cloud.app.setting;

import org.robolectric.util.ReflectionHelpers;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.ququeassist.QueueAssistActivity;
import com.lornelia.cloud.app.timedshutdown.TimedShutDownAcitivty;
import com.lornelia.cloud.app.vkeyboard.keyboard.VKeyboardActivity;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.wiget.view.SimpleItemView;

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

import java.util.ArrayList;
import java.util.Map;

import standin.server.CloudRoutes;
import standin.server.SettingRoutes;
import standin.server.StubServer;
import standin.streamhost.StreamHost;

/** The settings screen against the stand-in (needs WebViewActivity in the build). */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private StreamHost host;

    @Before
    public void startServer() throws Exception {
        // the clock restarts with each test: an earlier test's tap must not count as a double tap
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        server = StandIn.start();
        SpUtil.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", PHONE);
        // Every port is passed as zero, so each is left to the host to pick. The sampling later
        // reads the delay port back through getDelayPort rather than assuming a number.
        host = new StreamHost("key-1").start(0, 0, 0, 0, 0);
    }

    @After
    public void stopServer() throws Exception {
        // The host is stopped first, while the server it was started alongside is still up.
        host.stop();
        StandIn.stop(server);
    }

    @Test
    public void roomChoiceAndRootAreSavedAndReadBackSamplingIsUploadedEntriesOpen() throws Exception {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // 20000 ms is the waitFor timeout. The district row is asserted without its own wait,
        // right after the queue row has shown the server's first answer.
        waitFor(() -> "已关闭".equals(tip(screen, R.id.settingAct_queuing_assistance)), 20000);
        assertEquals("自动", tip(screen, R.id.settingAct_district_service));

        // Toggling intelligent selection only asks first: the tip turns to "手动", and the user's
        // speedMode on the server becomes 1, after OK is tapped and the reply arrives.
        click(screen.findViewById(R.id.settingAct_intelligent_selection_checkBox));
        clickText(ShadowDialog.getLatestDialog(), screen.getString(android.R.string.ok));
        waitFor(() -> "手动".equals(tip(screen, R.id.settingAct_district_service)), 20000);
        assertEquals(1, CloudRoutes.of(server).user(PHONE).speedMode);

        // Switching root on also goes through a confirmation dialog. Switching it off later does
        // not, which the final assertion checks.
        click(screen.findViewById(R.id.settingAct_root_switch_checkBox));
        clickText(ShadowDialog.getLatestDialog(), screen.getString(android.R.string.ok));
        waitFor(() -> SettingRoutes.of(server).settings(PHONE).root, 20000);

        SettingRoutes.of(server).startUsing(PHONE, "PRODUCT68", "仙境传说", "127.0.0.1", host.getDelayPort());
        click(screen.findViewById(R.id.settingAct_samplingNetwork));
        waitFor(() -> !SettingRoutes.of(server).settings(PHONE).samplings.isEmpty(), 20000);
        Map<String, String> sample = SettingRoutes.of(server).settings(PHONE).samplings.get(0);
        assertEquals("PRODUCT68", sample.get("productcode"));
        assertTrue(sample.toString(), sample.get("server_delay").endsWith("ms"));
        assertTrue(sample.toString(), sample.get("trace_route").startsWith("1  127.0.0.1"));

        // getNextStartedActivity pops started intents in order, so each row tap is checked right
        // after it and cannot be confused with another row's start.
        click(screen.findViewById(R.id.settingAct_regular_shutdown));
        assertEquals(PHONE, shadowOf(screen).getNextStartedActivity().getStringExtra(TimedShutDownAcitivty.KEY_USER_NAME));
        click(screen.findViewById(R.id.settingAct_diy_vkeyboard));
        assertEquals(VKeyboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen.findViewById(R.id.settingAct_account_assistance));
        assertEquals(AccountAssistantActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A second, freshly built screen must read "手动" back, so the choice was kept outside the
        // first instance.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> "手动".equals(tip(again, R.id.settingAct_district_service)), 20000);
        click(again.findViewById(R.id.settingAct_root_switch_checkBox));
        waitFor(() -> !SettingRoutes.of(server).settings(PHONE).root, 20000);
        // switching root off asks nothing (the sampling's result dialogs may still come in)
        assertFalse(ShadowDialog.getLatestDialog() instanceof HintDialog);
    }

    @Test
    public void queueAssistSwitchedOnIsSavedOnTheServerAndShownInTheRow() throws Exception {
        // The controller is kept so the settings screen can be paused while the queue-assist
        // screen runs and resumed afterwards. The row is expected to show the new state after the
        // resume.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity screen = c.get();
        waitFor(() -> "已关闭".equals(tip(screen, R.id.settingAct_queuing_assistance)));
        click(screen.findViewById(R.id.settingAct_queuing_assistance));
        // The intent the row started is replayed into QueueAssistActivity, so that screen gets the
        // same extras.
        Intent open = shadowOf(screen).getNextStartedActivity();
        c.pause();
        QueueAssistActivity assist = Robolectric.buildActivity(QueueAssistActivity.class, open).setup().get();
        assist.findViewById(R.id.queue_assist_switch).performClick();
        waitFor(() -> SettingRoutes.of(server).settings(PHONE).queueAssist == 1);
        c.resume();
        waitFor(() -> "已开启".equals(tip(screen, R.id.settingAct_queuing_assistance)));
    }

    /**
     * Reads the tip text of a SimpleItemView row; an id that is not a SimpleItemView fails with a
     * ClassCastException.
     */
    private static String tip(SettingActivity screen, int id) {
        return ((SimpleItemView) screen.findViewById(id)).getTipText().getText().toString();
    }

    private static void click(View v) throws InterruptedException {
        Thread.sleep(510); // taps within 500 ms of the last one are dropped
        // Also advances the main looper's clock by 510 ms, so delayed tasks posted before the tap
        // run and virtual time moves along with real time.
        ShadowLooper.idleMainLooper(510, java.util.concurrent.TimeUnit.MILLISECONDS);
        v.performClick();
        // Runs what the click posted, such as showing a dialog, before the caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case. The
     * exact-match filter then drops longer labels, and the assertion requires exactly one button,
     * otherwise the tap could hit the wrong view.
     */
    private static void clickText(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}
