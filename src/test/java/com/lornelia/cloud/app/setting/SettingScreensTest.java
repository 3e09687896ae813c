/*
 * Exercises several settings screens under Robolectric (timed shutdown, virtual keyboards, debug
 * code, fixed IP with stream settings, safety code) against a StubServer that gets keyboard,
 * game-stream, cloud and setting routes for each test. The user's phone number is stored first so
 * requests go out for that user. Tests open screens with Robolectric.buildActivity, act through
 * performClick, click or clickText, and poll with waitFor either the screen or the server's
 * recorded state through KeyboardRoutes and SettingRoutes. The timed-shutdown helpers find the
 * five-row list, a bound row and the selected row. One test binds a StreamHost on the fixed video
 * port and starts a GameStreamActivity to see which settings reach the host.
 */
package com.lornelia.cloud.app.setting;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.SurfaceHolder;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.safetycode.SafetyCodeActivity;
import com.lornelia.cloud.app.debug.OpenDebugActivity;
import com.lornelia.cloud.app.debug.UseFixedIpActivity;
import com.lornelia.cloud.app.timedshutdown.TimedShutDownAcitivty;
import com.lornelia.cloud.app.vkeyboard.VKeyboardEditActivity;
import com.lornelia.cloud.app.vkeyboard.keyboard.KeyboardBgDialog;
import com.lornelia.cloud.app.vkeyboard.keyboard.VKeyboardActivity;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.wiget.view.SimpleItemView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveConfigDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequest;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnUploadListener;
import com.lornelia.games.preferences.PreferenceConfiguration;
import com.lornelia.games.preferences.StreamSettingsActivity;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.binding.input.driver.USBDriverService;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;
import com.lornelia.gamestream.core.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.CloudRoutes;
import standin.server.GameStreamRoutes;
import standin.server.KeyboardRoutes;
import standin.server.SettingRoutes;
import standin.server.StubServer;
import standin.streamhost.StreamHost;

/** The new UI's settings screens (timed shutdown, keyboards, debug) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    /**
     * Set inside the start callback from KeyboardRoutes.install, so the keyboard test can look up
     * a saved keyboard by user and name.
     */
    private KeyboardRoutes keyboards;

    @Before
    public void startServer() throws Exception {
        // The routes are installed in the callback given to start, and keyboards is assigned
        // there; it is only valid after start returns.
        server = StandIn.start(s -> {
            keyboards = KeyboardRoutes.install(s);
            GameStreamRoutes.install(s);
            CloudRoutes.install(s);
            SettingRoutes.install(s);
        });
        SpUtil.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", PHONE);
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void timedShutdownSavesAPresetAndACustomTimeAndReadsThemBack() {
        TimedShutDownAcitivty screen = openTimedShutdown();
        // A freshly opened screen must first show row 0 selected.
        waitFor(() -> selectedRow(screen) == 0);

        // Picking row 2 saves it and shows the prompt "设置成功". A second screen opened afterwards
        // must read row 2 back as selected.
        row(screen, 2).performClick();
        waitFor(() -> "设置成功".equals(promptText(screen)));
        assertEquals(2, selectedRow(openTimedShutdown()));

        // Row 4 opens a dialog fragment tagged "SelectCustomHungUpTimeDialog". The looper is idled
        // so the fragment is attached before it is looked up by tag.
        row(screen, 4).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("SelectCustomHungUpTimeDialog").getView();
        // OK is tapped without changing the dialog. The reopened screen's tip is then compared to
        // CommonUtils.getCustomTime(again, 60).
        dialog.findViewById(R.id.tv_action_ok).performClick();
        waitFor(() -> ((TextView) row(screen, 4).findViewById(R.id.tv_select_tip)).getText().length() > 0);

        TimedShutDownAcitivty again = openTimedShutdown();
        assertEquals(4, selectedRow(again));
        String tip = ((TextView) row(again, 4).findViewById(R.id.tv_select_tip)).getText().toString();
        assertEquals(CommonUtils.getCustomTime(again, 60), tip);
        // Only one row may be selected: once row 4 is chosen, row 2 is no longer marked.
        assertFalse(row(again, 2).findViewById(R.id.iv_select).isSelected());
    }

    @Test
    public void keyboardsComePageByPageWithBackgroundsAndTheEditorSavesTheOneOpened() throws Exception {
        final AtomicInteger saved = new AtomicInteger();
        // Uploads nine keyboards named 键盘1 to 键盘9 as "add", counting successes. Failures are
        // ignored, so a failed upload only shows up as a waitFor timeout.
        for (int i = 1; i <= 9; i++) {
            new KeyboardRequest().doUploadKeyboard(PHONE, PHONE, "射击", 1920, 1080, "键盘" + i, "[]", "[]",
                    "0", "", "add", new OnUploadListener() {
                        public void onUploadSuccess(ApiResponse res, String saveType) {
                            saved.incrementAndGet();
                        }

                        public void onUploadFaile(String msg) {
                        }
                    });
        }
        waitFor(() -> saved.get() == 9);

        VKeyboardActivity screen = Robolectric.buildActivity(VKeyboardActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.vkeyboardAct_id_recycler);
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // The list first holds 8 entries. Scrolling far down must fetch the 9th, so the keyboards
        // come in more than one page.
        waitFor(() -> adapter.getData().size() == 8);
        list.scrollBy(0, 10000);
        waitFor(() -> adapter.getData().size() == 9);
        // A TreeSet sorts the names, so the check does not depend on the order pages arrive, and
        // it needs all nine names to be distinct. 键盘1 to 键盘9 differ only in one digit, so they
        // sort 1 to 9.
        Set<String> names = new TreeSet<>();
        for (Object k : adapter.getData()) {
            names.add(((KeyboardConfigNew) k).getKey_name());
        }
        assertEquals("[键盘1, 键盘2, 键盘3, 键盘4, 键盘5, 键盘6, 键盘7, 键盘8, 键盘9]", names.toString());

        // The background picker must list 4 backgrounds. Picking position 2 sets the row tip and
        // the cached background, whose image URL must end in bg_2.png.
        screen.findViewById(R.id.vkeyboardAct_id_keyboard_bg).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KeyboardBgDialog);
        final RecyclerView bgs = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_select_id_recyclerview);
        // findViewHolderForAdapterPosition returns null for positions not yet laid out, so the
        // wait also requires position 2 to be bound before it is clicked.
        waitFor(() -> bgs.getAdapter().getItemCount() == 4 && bgs.findViewHolderForAdapterPosition(2) != null);
        bgs.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("草地绿", ((SimpleItemView) screen.findViewById(R.id.vkeyboardAct_id_keyboard_bg)).getTipText().getText().toString());
        assertTrue(CacheHelper.getVkeyboardBg().getImg_url().endsWith("/static/vkeyboard/bg_2.png"));

        // Scrolls back so position 0 has a view holder again. Its name is read before the tap so
        // it can be matched against the save dialog later.
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        final String name = ((KeyboardConfigNew) adapter.getData().get(0)).getKey_name();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a keyboard first shows a confirmation. Its OK starts the editor, whose intent is
        // checked and then replayed to build it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(android.R.string.ok));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(VKeyboardEditActivity.class.getName(), edit.getComponent().getClassName());

        VKeyboardEditActivity editor = Robolectric.buildActivity(VKeyboardEditActivity.class, edit).setup().get();
        // Adds a left mouse key and then opens the save dialog; click's pause keeps the second tap
        // from being debounced.
        click(editor.findViewById(R.id.dl_custom_game_mouse_left));
        click(editor.findViewById(R.id.dl_custom_game_keyboard_save));
        final SaveConfigDialog save = (SaveConfigDialog) ShadowDialog.getLatestDialog();
        final RecyclerView mine = save.findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        // The save dialog lists the user's saved keyboards. At least 8 are required, and position
        // 0 must be bound before it can be tapped.
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() >= 8
                && mine.findViewHolderForAdapterPosition(0) != null);
        // Choosing the first saved keyboard fills the name field with its name, so saving targets
        // that existing keyboard.
        click(mine.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(name, ((TextView) save.findViewById(R.id.dl_gkeyboard_save_configname)).getText().toString());
        click(save.findViewById(R.id.dl_gkeyboard_save_save));
        // This confirmation is found by the literal "确定", not by android.R.string.ok as on the
        // list screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // String.valueOf turns a missing key_info into "null", so the wait keeps polling until the
        // saved layout contains the left-key label instead of throwing.
        waitFor(() -> String.valueOf(keyboards.keyboardNamed(PHONE, name).get("key_info"))
                .contains(editor.getString(R.string.dl_keylabel_leftkey)));
    }

    @Test
    public void debugCodeActivatesOnceAndFixedIpOpensTheStreamSettings() throws Exception {
        OpenDebugActivity debug = Robolectric.buildActivity(OpenDebugActivity.class).setup().get();
        EditText code = debug.findViewById(R.id.et_activation_code);
        // A wrong code only shows the invalid-code toast and leaves the screen open.
        code.setText("WRONG1");
        debug.findViewById(R.id.btn_open_debug).performClick();
        waitFor(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(debug.isFinishing());
        // A code issued by the server's CloudRoutes closes the screen and sets key_log_debug in
        // the default shared preferences.
        code.setText(CloudRoutes.of(server).issueActivationCode());
        debug.findViewById(R.id.btn_open_debug).performClick();
        waitFor(debug::isFinishing);
        assertEquals("调试模式已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(debug).getBoolean("key_log_debug", false));

        UseFixedIpActivity fixed = Robolectric.buildActivity(UseFixedIpActivity.class).setup().get();
        // The fixed-IP section stays hidden until the switch is toggled, and the toggle itself
        // saves USE_FIXED_IP_KEY as true.
        assertEquals(View.GONE, fixed.findViewById(R.id.ll_use_fixed_ip).getVisibility());
        fixed.findViewById(R.id.sb_use_fixed_ip).performClick();
        assertEquals(View.VISIBLE, fixed.findViewById(R.id.ll_use_fixed_ip).getVisibility());
        assertTrue(SPController.getInstance().getBooleanValue(UseFixedIpActivity.USE_FIXED_IP_KEY, false));
        EditText ip = fixed.findViewById(R.id.et_use_fixed_ip);
        // 300 is out of range for an address part, so the screen stays open and FIXED_IP_KEY stays
        // empty.
        ip.setText("300.1.2.3");
        fixed.findViewById(R.id.btn_use_fixed_ip).performClick();
        assertFalse(fixed.isFinishing());
        assertEquals("", SPController.getInstance().getString(UseFixedIpActivity.FIXED_IP_KEY, ""));
        // The debug-connect button starts StreamSettingsActivity. Its intent is kept so the
        // settings screen can be built from it after the valid address is saved.
        fixed.findViewById(R.id.btn_debug_connect).performClick();
        Intent settings = shadowOf(fixed).getNextStartedActivity();
        assertEquals(StreamSettingsActivity.class.getName(), settings.getComponent().getClassName());
        ip.setText("127.0.0.1");
        fixed.findViewById(R.id.btn_use_fixed_ip).performClick();
        assertTrue(fixed.isFinishing());
        assertEquals("127.0.0.1", SPController.getInstance().getString(UseFixedIpActivity.FIXED_IP_KEY, ""));

        StreamSettingsActivity stream = Robolectric.buildActivity(StreamSettingsActivity.class, settings).setup().get();
        ((RadioButton) stream.findViewById(R.id.stream_settings_res_1080)).setChecked(true);
        ((RadioButton) stream.findViewById(R.id.stream_settings_fps_30)).setChecked(true);
        ((SeekBar) stream.findViewById(R.id.stream_settings_bitrate)).setProgress(15);
        // PreferenceConfiguration.get reads back what the controls now hold. With the seek bar at
        // 15 the bitrate is 8000, and the label reads 8.0 Mbps.
        PreferenceConfiguration chosen = PreferenceConfiguration.get(stream);
        assertEquals("1920x1080@30 8000", chosen.width + "x" + chosen.height + "@" + chosen.fps + " " + chosen.bitrate);
        assertEquals("码率：8.0 Mbps", ((TextView) stream.findViewById(R.id.stream_settings_bitrate_text)).getText().toString());
    }

    @Test
    public void aStreamWithTheFixedAddressOnTakesTheStreamSettings() throws Exception {
        SPController.getInstance().setBooleanValue(UseFixedIpActivity.USE_FIXED_IP_KEY, true);
        SPController.getInstance().setStringValue(UseFixedIpActivity.FIXED_IP_KEY, "127.0.0.1");
        StreamSettingsActivity settings = Robolectric.buildActivity(StreamSettingsActivity.class).setup().get();
        ((RadioButton) settings.findViewById(R.id.stream_settings_res_1080)).setChecked(true);
        ((RadioButton) settings.findViewById(R.id.stream_settings_fps_30)).setChecked(true);
        ((SeekBar) settings.findViewById(R.id.stream_settings_bitrate)).setProgress(15);

        // The fixed video port is retried every 200 ms for up to 60000 ms. After a BindException
        // the candidate is stopped so any ports it did bind are freed; past the deadline the
        // assertion fails the test.
        StreamHost host = null;
        long end = System.currentTimeMillis() + 60000;
        while (host == null) { // the video port is fixed; another run may hold it for a while
            StreamHost candidate = new StreamHost("key-1");
            try {
                host = candidate.start(0, 0, 0, 0, StreamHost.VIDEO_PORT);
            } catch (BindException e) {
                candidate.stop();
                assertTrue("video port busy", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
        // Effectively final copy of host, so the lambdas below can use it.
        final StreamHost streamHost = host;
        ActivityController<GameStreamActivity> stream = null;
        try {
            // Binding USBDriverService hands back the binder of a service built here, so the
            // stream screen's bindService gets a connection.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), USBDriverService.class),
                    Robolectric.buildService(USBDriverService.class).create().get().onBind(null));
            // Registers an AVC decoder for 1920x1080 with a flexible YUV420 colour format, so a
            // decoder lookup for video/avc finds one under Robolectric.
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder").setIsEncoder(false)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                            .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1920, 1080))
                            .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
            // The stream screen is launched from a plain Activity; the intent
            // launchForGameStreamActivity started is replayed to build GameStreamActivity.
            Activity from = Robolectric.setupActivity(Activity.class);
            GameStreamActivity.launchForGameStreamActivity(from, new GStreamApp.Builder().setHost("127.0.0.1")
                    .setControlPort(host.getControlPort()).setAudioPort(host.getAudioPort())
                    .setMousePort(host.getMousePort()).setTestDelayPort(host.getDelayPort())
                    .setVideoPort(StreamHost.VIDEO_PORT).setSessionKey("key-1")
                    .setCid("cid-1").setCType("1").setUserName(PHONE).setTourists("0").build());
            stream = Robolectric.buildActivity(GameStreamActivity.class, shadowOf(from).getNextStartedActivity()).setup();
            // The fake surface holder never creates a surface by itself, so surfaceCreated is
            // called by hand on each registered callback.
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(stream.get().getStreamView()).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            waitFor(() -> streamHost.getLog().stream().anyMatch(l -> l.startsWith("control hello")));
            String hello = streamHost.getLog().stream().filter(l -> l.startsWith("control hello")).findFirst().get();
            // The hello must carry the stored 1920x1080 at 30 fps and the 8000 bitrate times 1000,
            // which is 8000000.
            assertTrue(hello, hello.contains(" 1920x1080@30 bitrate=8000000 "));
        } finally {
            // Cleanup runs even on failure: the activity is taken down, GyroscopeManager's static
            // instance is cleared so the next test starts without it, and the host is stopped.
            if (stream != null) {
                stream.pause().stop().destroy();
            }
            ReflectionHelpers.setStaticField(GyroscopeManager.class, "gyroscopeManager", null);
            host.stop();
        }
    }

    @Test
    public void safetyCodeSwitchIsSavedOnTheServerAndShownOnTheNextOpen() {
        // The switch starts off. Turning it on must show the on toast, set the user's safetyCode
        // on the server to 2 and store 2 under key_safety_code_state.
        SafetyCodeActivity screen = Robolectric.buildActivity(SafetyCodeActivity.class).setup().get();
        CheckBox box = screen.findViewById(R.id.safety_code_switch);
        waitFor(() -> "已关闭".equals(((TextView) screen.findViewById(R.id.safety_code_state)).getText().toString()));
        box.performClick();
        waitFor(() -> "安全码已开启".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(box.isChecked());
        assertEquals(2, SettingRoutes.of(server).settings(PHONE).safetyCode);
        assertEquals(2, SpUtil.get(screen, "key_safety_code_state", 1));

        // The local value is put back to 1 before reopening, so the 2 and the "已开启  24小时" text the
        // new screen shows come from the server's answer.
        SpUtil.put(screen, "key_safety_code_state", 1);
        SafetyCodeActivity again = Robolectric.buildActivity(SafetyCodeActivity.class).setup().get();
        waitFor(() -> ((TextView) again.findViewById(R.id.safety_code_state)).getText().toString()
                .startsWith("已开启  24小时"));
        assertEquals(2, SafetyCodeActivity.safetyCodeState);
    }

    /**
     * Passes the user name extra and waits until all 5 rows exist and row 4 is bound, so
     * selectedRow and row can reach every row.
     */
    private static TimedShutDownAcitivty openTimedShutdown() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimedShutDownAcitivty.class)
                .putExtra(TimedShutDownAcitivty.KEY_USER_NAME, PHONE);
        TimedShutDownAcitivty screen = Robolectric.buildActivity(TimedShutDownAcitivty.class, intent).setup().get();
        waitFor(() -> list(screen).getAdapter().getItemCount() == 5 && row(screen, 4) != null);
        return screen;
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.rv_timed_shutdown);
    }

    /**
     * Returns null while the position has no bound view holder, which callers use as a not-ready
     * signal in waitFor.
     */
    private static View row(Activity screen, int position) {
        RecyclerView.ViewHolder holder = list(screen).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Returns the first of the 5 rows whose iv_select is selected, or -1 if none is. An unbound
     * row here throws a NullPointerException, which is why openTimedShutdown waits for row 4.
     */
    private static int selectedRow(Activity screen) {
        for (int i = 0; i < 5; i++) {
            if (row(screen, i).findViewById(R.id.iv_select).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * null until the screen has a prompt dialog, so waitFor keeps polling instead of failing.
     */
    private static String promptText(TimedShutDownAcitivty screen) {
        PromptDialog dialog = screen.getPromptDialog();
        return dialog == null ? null : dialog.getContentTv().getText().toString();
    }

    private static void click(View v) throws InterruptedException {
        Thread.sleep(510); // FastClickUtil drops taps within 500 ms
        // Unlike a timed idle, this runs only tasks already due and does not move the looper
        // clock.
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Searches from the given root view and needs exactly one view whose text equals the string.
     * findViewsWithText also matches longer labels that merely contain it, ignoring case.
     */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }
}
