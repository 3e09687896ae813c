/*
 * Drives a GameStreamActivity launched through StreamFixture against the fixture's host, and
 * checks what the control panel and the stream's dialogs do through the host's log, the
 * application's broadcasts and SPController values. JUnit makes a new instance for each test, so
 * each test gets its own fixture: start() brings it up, each test launches its own activity with
 * f.launch, and stop() tears it down. Panel actions are reached by sending the Back key
 * (openPanel) and then clicking rows by their label (click, row, clickSwitch). Host effects are
 * awaited with waitFor, which polls while moving the main looper. A row that closes the panel must
 * be followed by reopen before the next row is clicked.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.click;
import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.dialogTexts;
import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.ControlConnection;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.bean.GameAccountInfo;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.widget.settingmenu.TimedShutdownMenu;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;
import com.obdelia.sdk.ble.ConnectionListener;
import com.obdelia.sdk.ble.GamepadConnector;
import com.obdelia.sdk.ble.KeyEvent2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import standin.streamhost.ToolHost;

/**
 * The panels and dialogs of a stream running on the stand-in host and server: the control panel,
 * its timed shutdown, quitting, the first-use mode chooser and the game-account assistant.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamPanelJobsTest {
    /**
     * Action of the quit broadcast; the extras read below use this action with "_AD_CLICK_URL" and
     * "_USE_DATA" appended as their keys.
     */
    private static final String QUIT = "com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION";
    private final StreamFixture f = new StreamFixture();

    @Before
    public void start() throws Exception {
        // Every test uses f.host and f.app(), so the fixture must be running before any launch.
        f.start();
    }

    @After
    public void stop() {
        f.stop();
    }

    /**
     * Opens the control panel with a Back key press and asserts that it is visible, so a later
     * click on a hidden panel fails here with a clear cause.
     */
    private static View openPanel(GameStreamActivity a) {
        // Only the ACTION_DOWN event is sent; the visibility check right after shows that it alone
        // opens the panel.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 158));
        View panel = a.findViewById(R.id.setting_menu);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel;
    }

    /** Lets the panel's closing slide end, then opens it again. */
    private static void reopen(GameStreamActivity a) {
        // Moves the main looper's clock ahead one second so queued animation callbacks run before
        // Back is sent again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        openPanel(a);
    }

    @Test
    public void controlPanelShowsUseInfoAndSendsCommandsToTheHost() throws Exception {
        GameStreamActivity a = f.launch(f.app().build());
        View panel = openPanel(a);
        TextView time = a.findViewById(R.id.tv_use_information_time);
        // The use time arrives asynchronously, so it is polled until it reads as three two-digit
        // fields, hh:mm:ss, instead of being checked once.
        assertTrue(waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"), 5000));
        assertEquals("剩余：100 云豆", ((TextView) a.findViewById(R.id.tv_use_information_remaining)).getText().toString());

        // Each command row sends the host a numbered command: this one type 1, the next type 2.
        // The trailing space in the log pattern keeps "type=1" from matching a longer number.
        click(panel, "切换窗口");
        assertNotNull(f.host.waitForLog("command type=1 ", 3000));
        // The command click closes the panel, so it must be reopened before the next row.
        reopen(a);
        click(panel, "任务管理器");
        assertNotNull(f.host.waitForLog("command type=2 ", 3000));
        reopen(a);
        RecyclerView rows = a.findViewById(R.id.rv_setting_menu);
        // The quality buttons only exist once their row is bound, so the list is scrolled to them
        // and findViewById is polled until it stops returning null.
        rows.scrollToPosition(6);
        waitFor(() -> a.findViewById(R.id.rbtn_ultra_clear_quality) != null, 2000);
        a.findViewById(R.id.rbtn_ultra_clear_quality).performClick();
        // The ultra-clear button sends command type 3 with 8000000 as its first argument.
        assertNotNull(f.host.waitForLog("command type=3 args=8000000,", 3000));
    }

    @Test
    public void panelSwitchesChangeTheirSettingsAndTheMonitorShows() throws Exception {
        GameStreamActivity a = f.launch(f.app().build());
        openPanel(a);
        // Each setting is read back with the opposite default, so the assert only passes if the
        // switch really wrote the stored value.
        clickSwitch(a, 7, "按键振动");
        assertEquals(false, SPController.getInstance().getBooleanValue("key_enable_vibrate", true));
        clickSwitch(a, 9, "文字键盘");
        assertEquals(false, SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true));
        // The text-keyboard switch also clears WordKeyboard's static autoShow flag.
        assertEquals(false, com.lornelia.base.widget.WordKeyboard.autoShow);
        clickSwitch(a, 8, "实时监控");
        View monitor = a.findViewById(R.id.tv_monitor_rtt);
        assertNotNull(monitor);
        assertTrue(monitor.isShown());
        SPController.GameConfiguration c = SPController.getInstance().config;
        // The monitor shows the current configuration as width "x" height.
        assertEquals(c.width + "x" + c.height, ((TextView) a.findViewById(R.id.tv_monitor_resolution_value)).getText().toString());

        // Sound: with the microphone allowed, the switch records and sends the voice to the host.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A microphone that gives a buffer every 20 ms.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Each read sleeps 20 ms and reports a full buffer, pacing the recorder like a
                // real microphone.
                LockSupport.parkNanos(20_000_000L);
                return size;
            }
        });
        reopen(a);
        clickSwitch(a, 10, "声音");
        assertEquals(true, SPController.getInstance().getBooleanValue("key_enable_audio_record", false));
        // The host logs an upstream audio channel at 48000 Hz once the recorded voice reaches it.
        assertNotNull(f.host.waitForLog("input audio-up rate=48000", 3000));

        // Full screen: the video fills the screen instead of a 16:9 box.
        View video = a.getStreamView();
        View root = a.findViewById(R.id.frame_root_view);
        // Before the switch, the letterboxed video is shorter than the root view.
        assertTrue(video.getHeight() < root.getHeight());
        reopen(a);
        clickSwitch(a, 11, "全屏显示");
        assertEquals(true, SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false));
        // The resize happens after a later layout pass, so both dimensions are polled until they
        // equal the root's.
        assertTrue(waitFor(() -> video.getWidth() == root.getWidth() && video.getHeight() == root.getHeight(), 3000));
    }

    @Test
    public void mouseSpeedAndSensitivitySlidersChangeTheirSettings() throws Exception {
        // These stored values are read at launch, so they must be set before f.launch.
        SPController.getInstance().setIntValue("key_mouse_speed_index", 3);
        SPController.getInstance().setIntValue("key_gyroscope_mode", 2);
        GameStreamActivity a = f.launch(f.app().build());
        // The stream starts at the stored speed (index 3 = 0.8), and the slider changes both.
        ControlConnection conn = ((GameStreamActPresenter) ReflectionHelpers.getField(a, "mPresenter")).getConn();
        assertEquals(0.8f, conn.mouseSpeed, 0.001f);
        openPanel(a);
        // Tapping the row's title expands it; the row is looked up again afterwards because the
        // list may rebind its views.
        row(a, 5, "鼠标速度").findViewById(R.id.tv_setting_item_normal).performClick();
        SeekBar speed = row(a, 5, "鼠标速度").findViewById(R.id.seek_bar_mouse_speed);
        speed.setProgress(8);
        // Progress 8 is stored as the speed index and applied at once, giving a connection speed
        // of 1.6.
        assertEquals(8, SPController.getInstance().getIntValue("key_mouse_speed_index", 5));
        assertEquals(1.6f, conn.mouseSpeed, 0.001f);

        row(a, 4, "灵敏度").findViewById(R.id.tv_setting_item_normal).performClick();
        SeekBar sensitivity = row(a, 4, "灵敏度").findViewById(R.id.seek_bar_sensitivity);
        // The gyroscope follows the slider; the drag's end stores the value.
        sensitivity.setProgress(2);
        // setProgress alone does not end a drag, so the listener's onStopTrackingTouch is called
        // by hand to make the value stored.
        shadowOf(sensitivity).getOnSeekBarChangeListener().onStopTrackingTouch(sensitivity);
        // Slider progress 2 ends up as sensitivity 3, both in the GyroscopeManager singleton and
        // in storage.
        assertEquals(3, (int) ReflectionHelpers.getField(GyroscopeManager.getInstance(), "mSensorSensitivity"));
        assertEquals(3, SPController.getInstance().getIntValue("key_gyroscope_sensitivity", 6));
    }

    private static void clickSwitch(GameStreamActivity a, int position, String label) throws Exception {
        // Clicks the row's switch area, not its title.
        row(a, position, label).findViewById(R.id.ll_setting_item_switch).performClick();
    }

    /** The panel's row at the position, once the list shows it with the label. */
    private static View row(GameStreamActivity a, int position, String label) throws Exception {
        RecyclerView rows = a.findViewById(R.id.rv_setting_menu);
        // The position only brings the row on screen; the row itself is then matched by its label.
        rows.scrollToPosition(position);
        // Lets the list lay out again after the last tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A one-element array lets the polled lambda hand the found row back.
        View[] row = new View[1];
        assertTrue(label, waitFor(() -> {
            // Only children that are attached are scanned; if several carry the label, the last
            // one wins.
            for (int i = 0; i < rows.getChildCount(); i++) {
                View item = rows.getChildAt(i);
                TextView name = item.findViewById(R.id.tv_setting_item_normal);
                // contentEquals compares the label against the CharSequence without needing it to
                // be a String.
                if (name != null && label.contentEquals(name.getText())) {
                    row[0] = item;
                }
            }
            return row[0] != null;
        }, 3000));
        return row[0];
    }

    @Test
    public void timedShutdownSavesAPresetThenACustomTimeAndReadsItBack() throws Exception {
        GameStreamActivity a = f.launch(f.app().build());
        openPanel(a);
        View loading = a.findViewById(R.id.frame_setting_loading);
        TimedShutdownMenu menu = a.findViewById(R.id.timed_shutdown_menu);
        // As the panel's timed-shutdown row opens it.
        menu.showTimedShutdown(470, 100, "cid-1", "1");
        // The loading frame hides once the server's current setting has come back.
        assertTrue(waitFor(() -> loading.getVisibility() == View.GONE, 5000));
        menu.findViewById(R.id.rbtn_second_30).performClick();
        menu.findViewById(R.id.iv_timed_shutdown_ok).performClick();
        assertTrue(waitFor(() -> menu.getVisibility() == View.GONE, 5000));
        // the server keeps the preset's minutes
        GetTimeOffRes[] stored = new GetTimeOffRes[1];
        // Reads the setting back from the server with the same cid and type that were given to
        // showTimedShutdown.
        SiteApi.getInstance().getTimeOff("cid-1", "1", new OnGetTimeOffListener() {
            public void onGetTimeOffSuccess(GetTimeOffRes res) { stored[0] = res; }
            public void onGetTimeOffFailed(DLFailLog failLog) { }
        });
        assertTrue(waitFor(() -> stored[0] != null, 5000));
        // A preset is stored as type 1, with its minutes as the value.
        assertEquals(1, stored[0].getType());
        assertEquals(30, stored[0].getValue());

        menu.showTimedShutdown(470, 100, "cid-1", "1");
        assertTrue(waitFor(() -> loading.getVisibility() == View.GONE, 5000));
        // Reopening preselects what the server returned, the 30-minute preset.
        assertTrue(((RadioButton) menu.findViewById(R.id.rbtn_second_30)).isChecked());
        menu.findViewById(R.id.rbtn_second_custom).performClick();
        View custom = a.findViewById(R.id.timed_shutdown_menu_custom);
        assertEquals(View.VISIBLE, custom.getVisibility());
        // Confirming the custom dialog with its initial values saves a custom time.
        custom.findViewById(R.id.tv_action_ok).performClick();
        assertTrue(waitFor(() -> custom.getVisibility() == View.GONE, 5000));

        menu.showTimedShutdown(470, 100, "cid-1", "1");
        assertTrue(waitFor(() -> loading.getVisibility() == View.GONE, 5000));
        RadioButton saved = menu.findViewById(R.id.rbtn_second_custom);
        assertTrue(saved.isChecked());
        // The custom button's text becomes longer than its bare label once a custom time has been
        // saved; the text itself is the failure message.
        assertTrue(saved.getText().toString(), saved.getText().length() > "自定义".length());
    }

    @Test
    public void quitEndsTheSessionAndStopUsingSendsTheQuitBroadcast() throws Exception {
        // The ad URL is set so that the quit broadcast can be checked to carry it.
        GameStreamActivity a = f.launch(f.app().setAdUrl("http://ad/1").build());
        View panel = openPanel(a);
        a.findViewById(R.id.tv_exit_use).performClick();
        // dialogTexts gathers the text of the dialogs on screen; the confirmation only appears
        // after the exit tap is handled.
        assertTrue(waitFor(() -> dialogTexts().contains("确定退出吗"), 5000));
        click(panel, "确定");
        assertTrue(waitFor(a::isFinishing, 5000));
        // lastBroadcast takes the newest quit broadcast, so the one from this quit is the one
        // checked.
        Intent quit = lastBroadcast(QUIT);
        assertEquals("http://ad/1", quit.getStringExtra(QUIT + "_AD_CLICK_URL"));
        assertNotNull(quit.getSerializableExtra(QUIT + "_USE_DATA"));

        // Time run out, then the host ends the session: the blocking notice, whose confirm quits.
        GameStreamActivity b = f.launch(f.app().setAdUrl("http://ad/2").build());
        f.host.sendNotify(1, 45);
        // The pause lets the notice reach the activity before the host closes its sessions,
        // keeping the order described above.
        Thread.sleep(300);
        f.host.closeSessions();
        assertTrue(waitFor(() -> dialogTexts().contains(b.getString(R.string.dl_tip_insufficient_balance)), 5000));
        click(b.findViewById(R.id.frame_root_view), "确定");
        // A different ad URL in the second launch shows that this broadcast came from b, not from
        // a.
        assertEquals("http://ad/2", lastBroadcast(QUIT).getStringExtra(QUIT + "_AD_CLICK_URL"));
        assertTrue(b.isFinishing());
    }

    @Test
    public void discountPeriodNoticeSwitchesBillingAndShowsTheServersAnswer() throws Exception {
        GameStreamActivity a = f.launch(f.app().build());
        f.host.sendDiscountPeriod("优惠时段已开始，是否切换？", true);
        assertTrue(waitFor(() -> dialogTexts().contains("优惠时段已开始，是否切换？"), 5000));
        // Confirming asks the server to switch billing; its answer appears in the notification
        // view, not in a dialog.
        click(a.findViewById(R.id.frame_root_view), "确定");
        View notice = a.findViewById(R.id.notification_message_view);
        assertTrue(waitFor(() -> StreamFixture.texts(notice).contains("已切换到优惠时段计费"), 5000));
    }

    @Test
    public void firstUseModeChooserKeepsTouchMode() throws Exception {
        GameStreamActivity a = f.launch(f.app().build());
        View chooser = a.findViewById(R.id.dl_mouse_mode_layer);
        // With fresh preferences the first-use chooser is showing right after launch.
        assertEquals(View.VISIBLE, chooser.getVisibility());
        a.findViewById(R.id.ll_touch_screen_mode).performClick();
        a.findViewById(R.id.tv_touch_screen_mode_start_using).performClick();
        assertEquals(View.GONE, chooser.getVisibility());
        // key_mouse_mode false means touch mode was chosen.
        assertEquals(false, SPController.getInstance().getBooleanValue("key_mouse_mode", true));

        // The first activity is destroyed before the second launch; the chooser stays hidden
        // because the choice is stored.
        f.controller.pause().stop().destroy();
        GameStreamActivity b = f.launch(f.app().build());
        assertEquals(View.GONE, b.findViewById(R.id.dl_mouse_mode_layer).getVisibility());
        // Touch mode keeps the host's cursor hidden.
        assertEquals(View.GONE, b.findViewById(R.id.iv_mouse_cursor).getVisibility());
    }

    @Test
    public void fastStartSendsTheAccountsToTheToolPortAndActsOnTheAnswers() throws Exception {
        // Port 0 lets the system pick the tool port, which is then passed to the app; the
        // statistics port is fixed.
        ToolHost tools = new ToolHost(f.host).start(0, ToolHost.STATISTICS_PORT);
        try {
            GameAccountInfo account = new GameAccountInfo(7, "游戏", "game.exe", "acc", "pw", "", null);
            GStreamApp app = f.app().build();
            app.setToolPort(tools.getToolPort());
            app.setGameAccountInfos(Collections.singletonList(account));
            // The account is both the only entry in the list and the selected one, so one account
            // with game code 7 is sent.
            app.setGameAccountInfo(account);
            GameStreamActivity a = f.launch(app);
            assertNotNull(f.host.waitForLog("tool accounts=1 gcodes=[7]", 5000));
            assertNotNull(f.host.waitForLog("tool heartbeat", 5000));
            // the answers reach the screen on the main looper, which waitFor moves
            View tip = a.findViewById(R.id.dl_game_fast_login_tip);
            // The login tip hides once the tool answers have been handled on the main looper.
            assertTrue(waitFor(() -> tip.getVisibility() == View.GONE, 5000));
            assertNotNull(f.host.waitForLog("tool game gcode=7", 5000));
            assertNotNull(f.host.waitForLog("statistics subtype=0 user=u1", 5000));
        } finally {
            // Stops the tool host even when an assert fails, so its ports are released.
            tools.stop();
        }
    }

    @Test
    public void zswkPanelShowsTheUsedTimeAsHoursMinutesSecondsAndSendsCommands() throws Exception {
        // This flag makes the activity use the other panel and first-use chooser.
        SPController.getInstance().setBooleanValue("key_is_zswk", true);
        GameStreamActivity a = f.launch(f.app().build());
        // The first-use chooser of this panel keeps the picture chosen.
        a.findViewById(R.id.img_mouse_mode).performClick();
        // Choosing mouse and then touch checks that each choice writes its own stored value.
        a.findViewById(R.id.btn_use_mouse).performClick();
        assertEquals(true, SPController.getInstance().getBooleanValue("key_mouse_mode", false));
        a.findViewById(R.id.img_touch_mode).performClick();
        a.findViewById(R.id.btn_use_touch).performClick();
        assertEquals(false, SPController.getInstance().getBooleanValue("key_mouse_mode", true));
        // The same Back key event as openPanel, but this panel has its own id.
        a.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 158));
        assertEquals(View.VISIBLE, a.findViewById(R.id.setting_menu_zswk).getVisibility());
        TextView time = a.findViewById(R.id.tv_use_time);
        assertTrue(waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"), 5000));
        a.findViewById(R.id.ry_switch).performClick();
        assertNotNull(f.host.waitForLog("command type=1 ", 3000));
        a.findViewById(R.id.ry_task).performClick();
        assertNotNull(f.host.waitForLog("command type=2 ", 3000));
    }

    @Test
    public void bleGamepadWithoutBluetoothReportsNotConnectedAndItsKeysReachTheHost() throws Exception {
        // Without a Bluetooth adapter the connect attempt fails at once.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        GameStreamActivity a = f.launch(f.app().build());
        // Reads the presenter's private gamepad connector so that its listeners can be driven
        // directly.
        GamepadConnector pad = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mPresenter"), "mFDGamepad");
        Boolean[] reported = new Boolean[1];
        pad.connectionListener = new ConnectionListener() {
            public void valueChangedHandler(boolean connected) {
                reported[0] = connected;
            }

            public void value_Gamepad_Version(String version) {
            }
        };
        pad.connect();
        // The failure is reported before connect returns, since the array is read right after the
        // call.
        assertEquals(Boolean.FALSE, reported[0]);

        // A key report as the pad sends it: HID usage 4 (A), pressed.
        KeyEvent2 key = new KeyEvent2();
        key.setKeyCode(4);
        key.setPressed(true);
        pad.keyboardListener.keyBoardMouseEventHandler(new ArrayList<>(Collections.singletonList(key)));
        // The pad's A is sent to the host as Windows key code 0x41.
        assertNotNull(f.host.waitForLog("input key down vk=0x41", 3000));

        // A scroll (usage 0x6A) does not end the report: the B (usage 5) after it still goes out.
        KeyEvent2 scroll = new KeyEvent2();
        scroll.setKeyCode(0x6A);
        scroll.setPressed(true);
        KeyEvent2 b = new KeyEvent2();
        b.setKeyCode(5);
        b.setPressed(true);
        pad.keyboardListener.keyBoardMouseEventHandler(new ArrayList<>(Arrays.asList(scroll, b)));
        // B arrives as 0x42 even though the scroll came first in the same report.
        assertNotNull(f.host.waitForLog("input key down vk=0x42", 3000));
    }

    private static Intent lastBroadcast(String action) {
        // Searches from the newest broadcast backwards; on failure the message lists every
        // broadcast action that was sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        StringBuilder all = new StringBuilder();
        for (Intent i : sent) all.append(i.getAction()).append(' ');
        throw new AssertionError("no broadcast " + action + " in " + all);
    }
}
