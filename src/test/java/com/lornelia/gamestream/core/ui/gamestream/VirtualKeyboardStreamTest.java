/*
 * Runs a GameStreamActivity against a StreamHost and a StubServer with KeyboardRoutes, and checks
 * the virtual keyboard panel, the official and custom layouts, the word keyboard and the gyroscope
 * by what the host logs and what the routes record. start() installs the server routes, marks the
 * first-run guides as seen, binds the host (retrying while its fixed video port is taken),
 * registers a decoder that consumes frames, and then calls launch(); stop() undoes these steps.
 * Taps go through tap(), which waits out the click debounce, and host effects are awaited with
 * hostSees or waitFor over the host's log. Helpers reach panel pages, list items and CustomKeyView
 * keys by walking the view tree.
 */
package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.base.StandIn;
import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.google.gson.Gson;
import com.lornelia.base.widget.WordKeyboard;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.binding.input.driver.USBDriverService;
import com.lornelia.gamestream.core.ui.dialog.GuideShowOfficeKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideShowTextKeyboardDialog;
import com.lornelia.gamestream.core.ui.dialog.GuideTextKeyboardDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.OfficalKeyboard;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.CustomMoveLayout;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomVirtualSettingDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveConfigTipDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainVPAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.server.KeyboardRoutes;
import standin.server.StubServer;
import standin.streamhost.StreamHost;

/** The virtual keyboard jobs inside a stream from the stand-in host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VirtualKeyboardStreamTest {
    /**
     * Sent as the user at launch and used by routes.keyboardNamed to find the keyboards saved
     * under it.
     */
    private static final String USER = "13800000002";
    /** The panel's first-run guides, in the order they show. */
    private static final String[] GUIDES = {"key_guide_text_keyboard_view", "key_guide_show_text_keyboard_view",
            "key_guide_office_keyboard_view"};
    private StubServer server;
    /**
     * Records each keyboard request the server gets (requests) and keeps the saved keyboards, so
     * tests can check the server side.
     */
    private KeyboardRoutes routes;
    private StreamHost host;
    private ActivityController<GameStreamActivity> controller;
    private GameStreamActivity activity;

    @Before
    public void start() throws Exception {
        // routes is assigned inside the install callback, so it is set once start returns.
        server = StandIn.start(s -> {
            StubServer.installAll(s);
            routes = KeyboardRoutes.install(s);
        });
        SPController sp = SPController.getInstance();
        // Marked as seen so no guide covers the panel; the word-keyboard test sets them back to
        // false to see them.
        for (String guide : GUIDES) {
            sp.setBooleanValue(guide, true);
        }
        sp.setBooleanValue("key_is_first_edit_gkeyboard", false);
        // The fixed video port may still be held by the previous test's host, so binding is
        // retried for up to a minute.
        long end = System.currentTimeMillis() + 60000;
        while (host == null) {
            StreamHost candidate = new StreamHost("key-1");
            try {
                // Only the video port is fixed; the others are 0 and picked by the system.
                host = candidate.start(0, 0, 0, 0, StreamHost.VIDEO_PORT);
            } catch (BindException e) {
                // A failed candidate is stopped so that the ports it did bind are released before
                // the retry, which comes 200 ms later.
                candidate.stop();
                assertTrue("video port busy", System.currentTimeMillis() < end);
                Thread.sleep(200);
            }
        }
        // Registers a decoder named test.avc for video/avc at 1280x720 with flexible YUV, so the
        // stream finds a decoder to use.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
        // Buffers are 1 << 16 = 65536 bytes; each input is consumed whole by moving its position
        // to its limit, and nothing is written out.
        ShadowMediaCodec.addDecoder("test.avc", new ShadowMediaCodec.CodecConfig(1 << 16, 1 << 16,
                (in, out) -> in.position(in.limit())));
        launch();
    }

    /** Starts the stream screen as the app does and waits for the host's input channel. */
    private void launch() throws Exception {
        // Counts the channel-open lines already logged so the wait below also works on a second
        // launch against the same host.
        int inputs = (int) host.getLog().stream().filter(l -> l.startsWith("input channel open")).count();
        // The USB gamepad service binds as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), USBDriverService.class),
                Robolectric.buildService(USBDriverService.class).create().get().onBind(null));
        // Launches from a plain activity so that the intent built by launchForGameStreamActivity
        // can be taken back with getNextStartedActivity.
        Activity from = Robolectric.setupActivity(Activity.class);
        GameStreamActivity.launchForGameStreamActivity(from, new GStreamApp.Builder().setHost("127.0.0.1")
                .setControlPort(host.getControlPort()).setAudioPort(host.getAudioPort())
                .setMousePort(host.getMousePort()).setTestDelayPort(host.getDelayPort())
                .setVideoPort(StreamHost.VIDEO_PORT).setSessionKey("key-1")
                .setCid("cid-1").setCType("1").setUserName(USER).setTourists("0").build());
        Intent intent = shadowOf(from).getNextStartedActivity();
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(GameStreamActivity.class, intent).setup();
        activity = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.getStreamView()).getFakeSurfaceHolder();
        // Robolectric never creates the surface by itself, so each callback is told by hand; the
        // stream starts from there.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Waits until a new input channel has been opened, which is when input can reach the host.
        waitFor(() -> host.getLog().stream().filter(l -> l.startsWith("input channel open")).count() > inputs);
    }

    @After
    public void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Clears the GyroscopeManager singleton so that the next test's activity gets a new one
        // instead of one tied to a destroyed screen.
        ReflectionHelpers.setStaticField(GyroscopeManager.class, "gyroscopeManager", null);
        if (host != null) {
            host.stop();
        }
        // The server is stopped last, after the activity and host that use it.
        StandIn.stop(server);
    }

    /** Taps a view as a user does (FastClickUtil drops taps within 500 ms of each other). */
    private static void tap(View v) {
        try {
            // Both real time and the looper's clock are moved 510 ms, so the 500 ms debounce has
            // passed on either clock.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
        // performClick returns true only when a click listener handled the tap.
        assertTrue(v.performClick());
        // Runs the work the click posted before the caller checks its result.
        ShadowLooper.idleMainLooper();
    }

    private View find(int id) {
        return activity.findViewById(id);
    }

    /** The shown list of the panel page (or second frame) that holds the given recycler. */
    private List<Object> listIn(View recycler) {
        // Casts the adapter's data to a list of Object so that callers can cast items to the type
        // of that page.
        return BaseQuickAdapter.cast(((BaseQuickAdapter) ((RecyclerView) recycler).getAdapter()).getData());
    }

    private void tapItem(View recycler, int position) {
        RecyclerView rv = (RecyclerView) recycler;
        // Measures and lays out the list at 1000x1000 so the holder for the position exists;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 1000);
        tap(rv.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Lines the host logged after the given count. */
    private List<String> inputSince(int from) {
        List<String> log = host.getLog();
        // A view of the live log from the given index, read right away by the callers.
        return log.subList(from, log.size());
    }

    /** The recycler of a panel page: 0 categories, 1 collected, 2 mine. */
    private View page(int index) {
        ViewPager pager = (ViewPager) find(R.id.dl_dialog_virtual_main_viewpager);
        // Each page is a fragment of the pager's adapter; its root view holds that page's
        // recycler.
        return ((VirtualKeyboardMainVPAdapter) pager.getAdapter()).getFragments().get(index).getView()
                .findViewById(R.id.dl_virtual_keyboard_recycler);
    }

    /** The recycler in the panel's second frame (search results or official list). */
    private View secondFrame() {
        return find(R.id.dl_dialog_virtual_main_fragmentlayout).findViewById(R.id.dl_virtual_keyboard_recycler);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void panelListsByCategoryMineAndCollectedAndLikeCollectUseChangeTheCounts() throws Exception {
        tap(find(R.id.iv_virutal_keyboard));
        assertEquals(View.VISIBLE, find(R.id.dl_gamestream_virtual_keyboard_main).getVisibility());
        // the two built-ins and the server's five categories
        waitFor(() -> listIn(page(0)).size() == 7);
        // Index 2 holds the first server category, after the two built-in entries.
        assertEquals("射击", ((ClassifyData) listIn(page(0)).get(2)).getCate_name());

        tapItem(page(0), 2);
        // The chosen category holds two keyboards; the search narrows them to one.
        waitFor(() -> listIn(secondFrame()).size() == 2);
        ((EditText) find(R.id.dl_keyboard_search_text)).setText("进阶");
        tap(find(R.id.dl_virtual_main_search));
        waitFor(() -> listIn(secondFrame()).size() == 1);
        tapItem(secondFrame(), 0);
        assertEquals("射击进阶", text(R.id.dl_virtual_main_keyboard_name));
        // The use count starts at 0 before the keyboard is used.
        assertEquals(activity.getString(R.string.dl_keyboard_use_num, "0"), text(R.id.dl_virtual_main_use_count));

        tap(find(R.id.dl_virtual_main_love_layout));
        // The like label only changes after the server answers, so it is polled.
        waitFor(() -> text(R.id.dl_virtual_main_love).equals(activity.getString(R.string.dl_keyboard_loved)));
        tap(find(R.id.dl_virtual_collect_layout));
        waitFor(() -> text(R.id.dl_virtual_collect).equals(activity.getString(R.string.dl_keyboard_collected)));
        tap(find(R.id.dl_dialog_virtual_main_use));
        assertEquals(View.GONE, find(R.id.dl_gamestream_virtual_keyboard_main).getVisibility());
        // Using the keyboard hides the panel at once, but the server's "use" request is sent
        // asynchronously.
        waitFor(() -> routes.requests.stream().anyMatch(r -> "use".equals(r.get("method"))));

        // the next list shows the like, the collection and the use
        tap(find(R.id.iv_virutal_keyboard));
        tap(find(R.id.dl_dialog_virtual_main_collectlist));
        waitFor(() -> listIn(page(1)).size() == 1);
        KeyboardConfigNew seen = (KeyboardConfigNew) listIn(page(1)).get(0);
        assertEquals("射击进阶", seen.getKey_name());
        // The like and the use from above now show as one each on the collected keyboard.
        assertEquals(1, seen.getZan_num());
        assertEquals(1, seen.getUse_num());
        tap(find(R.id.dl_dialog_virtual_main_myconfig));
        waitFor(() -> routes.requests.stream().anyMatch(r -> "myKeyboard".equals(r.get("method"))));
        // No keyboard of this user has been saved, so "mine" stays empty after the server has been
        // asked.
        assertEquals(0, listIn(page(2)).size());
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant; the event is recycled after being
        // dispatched.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Waits until the host has logged these input lines, in this order, after line {@code from}. */
    private void hostSees(int from, String... lines) throws Exception {
        // Matches the expected lines as an ordered subsequence: other lines may come between them,
        // and each logged line moves the match on by at most one expected line.
        waitFor(() -> {
            List<String> seen = inputSince(from);
            int i = 0;
            for (String line : seen) {
                // Only lines starting with "input " followed by the expected text count.
                if (i < lines.length && line.startsWith("input " + lines[i])) i++;
            }
            return i == lines.length;
        });
    }

    private static List<CustomKeyView> keys(View root) {
        List<CustomKeyView> out = new ArrayList<>();
        // Depth first, the view itself before its children, so keys come in tree order.
        if (root instanceof CustomKeyView) out.add((CustomKeyView) root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(keys(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }

    @Test
    public void eachOfficialKeyboardSendsItsKeysDownAndUpAndTheRockerPressesAndReleases() throws Exception {
        tap(find(R.id.iv_virutal_keyboard));
        waitFor(() -> listIn(page(0)).size() == 7);
        // Position 1 opens the list of official layouts in the second frame; there are 11 of them.
        tapItem(page(0), 1);
        int layouts = listIn(secondFrame()).size();
        assertEquals(11, layouts);
        for (int i = 0; i < layouts; i++) {
            tapItem(secondFrame(), i);
            tap(find(R.id.dl_dialog_virtual_main_use));
            View board = find(R.id.dl_gamestream_virtual_keyboard);
            assertEquals(View.VISIBLE, board.getVisibility());
            // a letter key sends its own Windows key code (VK_A..VK_Z = 'A'..'Z'); no key is left unbound
            CustomKeyView key = null;
            for (CustomKeyView k : keys(board)) {
                assertNotNull("key " + k.getText() + " of layout " + i + " sends nothing", k.mCall);
                // The first key whose label is a single letter is the one pressed.
                if (k.getText().toString().matches("[A-Za-z]")) {
                    key = k;
                    break;
                }
            }
            assertNotNull("no letter key in layout " + i, key);
            // For example a key labelled "q" becomes 'Q', then 0x51, so the host must log
            // "vk=0x51".
            String vk = Integer.toHexString(Character.toUpperCase(key.getText().charAt(0)));
            // The log size before the touch, so hostSees only looks at what the touch caused.
            int from = host.getLog().size();
            touch(key, MotionEvent.ACTION_DOWN, 5, 5);
            touch(key, MotionEvent.ACTION_UP, 5, 5);
            hostSees(from, "key down vk=0x" + vk, "key up vk=0x" + vk);
            // the title bar's switch brings the panel back
            tap(find(R.id.dl_virtual_title_siwtch));
        }
        // Layout 4 is the one carrying the FPS hint, whose rocker is tested below.
        tapItem(secondFrame(), 4);
        assertEquals(activity.getString(R.string.dl_offical_keyboard_fps_hint),
                ((OfficalKeyboard) listIn(secondFrame()).get(4)).getOfficalHint());
        tap(find(R.id.dl_dialog_virtual_main_use));
        CustomRockerView rocker = (CustomRockerView) find(R.id.dl_virtual_fps_rockerView_direction);
        // With a 200x200 layout the centre is (100,100); moving to (100,10) pushes straight up,
        // which sends W, 0x57, down and, on release, up.
        rocker.layout(0, 0, 200, 200);
        int from = host.getLog().size();
        touch(rocker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(rocker, MotionEvent.ACTION_MOVE, 100, 10);
        touch(rocker, MotionEvent.ACTION_UP, 100, 10);
        hostSees(from, "key down vk=0x57", "key up vk=0x57");
    }

    /** Presses and releases the word keyboard's key of this Android key code, by touch. */
    private static void pressWordKey(WordKeyboard words, int code) {
        // The keyboard is 1280 wide with at most 720 in height, so every key gets coordinates that
        // a touch can hit.
        words.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST));
        words.layout(0, 0, words.getMeasuredWidth(), words.getMeasuredHeight());
        for (Keyboard.Key k : words.getKeyboard().getKeys()) {
            // Matches on the key's first code and touches its centre.
            if (k.codes[0] == code) {
                touch(words, MotionEvent.ACTION_DOWN, k.x + k.width / 2f, k.y + k.height / 2f);
                touch(words, MotionEvent.ACTION_UP, k.x + k.width / 2f, k.y + k.height / 2f);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private static CustomKeyView key(View root, String label) {
        for (CustomKeyView k : keys(root)) {
            // Returns the first key whose label matches exactly; key() throws if the label is not
            // there.
            if (k.getText().toString().equals(label)) return k;
        }
        throw new AssertionError("no key " + label);
    }

    private static void press(View key) {
        touch(key, MotionEvent.ACTION_DOWN, 5, 5);
        touch(key, MotionEvent.ACTION_UP, 5, 5);
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text of the toast's custom view, or null when no toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    @Test
    public void customKeyboardIsCreatedSavedUnderANameAndCategoryAppearsInMineAndItsKeysReachTheHost() throws Exception {
        tap(find(R.id.iv_virutal_keyboard));
        tap(find(R.id.dl_dialog_virtual_main_create));
        View editor = find(R.id.dl_gamestream_custom_game_keyboard);
        assertEquals(View.VISIBLE, editor.getVisibility());
        // The mouse tab adds the left button; the keyboard tab then adds q through the word
        // keyboard.
        tap(find(R.id.dl_custom_game_keyboard_mouse));
        tap(find(R.id.dl_custom_game_mouse_left));
        tap(find(R.id.dl_custom_game_keyboard_keyboard));
        pressWordKey((WordKeyboard) editor.findViewById(R.id.dl_word_keyboard), KeyEvent.KEYCODE_Q);
        key(editor, "q");

        tap(find(R.id.dl_custom_game_keyboard_save));
        Dialog save = ShadowDialog.getLatestDialog();
        ListView cates = save.findViewById(R.id.dl_gkeyboard_save_classify_list);
        // The save dialog lists the server's five categories once they have loaded.
        waitFor(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == 5);
        // The request count before saving with an empty name, to show that no request is sent.
        int requests = routes.requests.size();
        tap(save.findViewById(R.id.dl_gkeyboard_save_save));
        // An empty name only brings a toast; the request count stays the same.
        assertEquals(activity.getString(R.string.dl_keyboard_configname_not_null), toast());
        assertEquals(requests, routes.requests.size());
        ((EditText) save.findViewById(R.id.dl_gkeyboard_save_configname)).setText("我的赛车");
        tap(save.findViewById(R.id.dl_gkeyboard_save_classify_layout));
        // Builds the category view at index 3 through the adapter and taps its name; that category
        // is stored as "竞速".
        tap(cates.getAdapter().getView(3, null, cates).findViewById(R.id.dl_gkeyboard_savenconfig_clissify_name));
        tap(save.findViewById(R.id.dl_gkeyboard_save_save));
        waitFor(() -> !save.isShowing());
        Map<String, Object> stored = routes.keyboardNamed(USER, "我的赛车");
        assertEquals("竞速", stored.get("cate_name"));

        // saved, the editor turns into the keyboard in use
        int from = host.getLog().size();
        press(key(editor, "q"));
        press(key(editor, activity.getString(R.string.dl_keylabel_leftkey)));
        // q arrives as 0x51, and the left-button key as mouse button 1, down and then up.
        hostSees(from, "key down vk=0x51", "key up vk=0x51", "mouse-button down button=1", "mouse-button up button=1");

        // it is listed in "mine"; used from there its keys reach the host again
        tap(find(R.id.dl_virtual_title_siwtch));
        tap(find(R.id.dl_dialog_virtual_main_myconfig));
        waitFor(() -> listIn(page(2)).size() == 1);
        assertEquals("我的赛车", ((KeyboardConfigNew) listIn(page(2)).get(0)).getKey_name());
        tapItem(page(2), 0);
        tap(find(R.id.dl_dialog_virtual_main_use));
        from = host.getLog().size();
        press(key(editor, "q"));
        hostSees(from, "key down vk=0x51", "key up vk=0x51");

        // a new keyboard under the same name asks before it overwrites (status 10005)
        tap(find(R.id.dl_virtual_title_siwtch));
        tap(find(R.id.dl_dialog_virtual_main_create));
        tap(find(R.id.dl_custom_game_keyboard_mouse));
        tap(find(R.id.dl_custom_game_mouse_right));
        tap(find(R.id.dl_custom_game_keyboard_save));
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.dl_gkeyboard_save_configname)).setText("我的赛车");
        ListView cates2 = again.findViewById(R.id.dl_gkeyboard_save_classify_list);
        waitFor(() -> cates2.getAdapter() != null && cates2.getAdapter().getCount() == 5);
        tap(again.findViewById(R.id.dl_gkeyboard_save_classify_layout));
        tap(cates2.getAdapter().getView(3, null, cates2).findViewById(R.id.dl_gkeyboard_savenconfig_clissify_name));
        tap(again.findViewById(R.id.dl_gkeyboard_save_save));
        // The duplicate name brings a SaveConfigTipDialog instead of saving.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SaveConfigTipDialog);
        // The tip dialog carries the existing keyboard's key_id as its content view's tag.
        assertEquals(stored.get("key_id"), ((SaveConfigTipDialog) ShadowDialog.getLatestDialog()).getContentTv().getTag());
    }

    @Test
    public void customKeyIsDraggedSetToHoldAndEnlargedUnderTheChosenTransparencyAndTheSavedCopyCarriesIt() throws Exception {
        // the panel's setting button sets the keys' transparency: progress 50 -> alpha 64
        tap(find(R.id.iv_virutal_keyboard));
        tap(find(R.id.dl_dialog_virtual_main_setting));
        Dialog trans = ShadowDialog.getLatestDialog();
        ((SeekBar) trans.findViewById(R.id.dl_keyboard_transdlg_seekbar)).setProgress(50);
        trans.dismiss();
        tap(find(R.id.dl_dialog_virtual_main_create));
        View editor = find(R.id.dl_gamestream_custom_game_keyboard);
        tap(find(R.id.dl_custom_game_keyboard_keyboard));
        pressWordKey((WordKeyboard) editor.findViewById(R.id.dl_word_keyboard), KeyEvent.KEYCODE_Q);
        CustomKeyView q = key(editor, "q");
        // 0x40000000 is black with alpha 0x40, showing that the transparency chosen above is
        // applied to new keys.
        assertEquals(0x40000000, ((GradientDrawable) q.getBackground().getCurrent()).getColor().getDefaultColor());

        // a drag moves the key by the finger's path
        CustomMoveLayout box = (CustomMoveLayout) q.getParent();
        // Lets layout settle before the box's position and size are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        int left = box.getLeft(), top = box.getTop(), size = box.getWidth();
        // The finger goes from (5,5) to (105,45), a path of 100 across and 40 down.
        touch(box, MotionEvent.ACTION_DOWN, 5, 5);
        touch(box, MotionEvent.ACTION_MOVE, 105, 45);
        touch(box, MotionEvent.ACTION_UP, 105, 45);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(left + 100, box.getLeft());
        assertEquals(top + 40, box.getTop());

        // a tap opens its settings: hold mode, two sizes larger (each a step on every side)
        touch(box, MotionEvent.ACTION_DOWN, 5, 5);
        touch(box, MotionEvent.ACTION_UP, 5, 5);
        CustomVirtualSettingDialog settings = (CustomVirtualSettingDialog) ShadowDialog.getLatestDialog();
        assertEquals("q", ((TextView) settings.findViewById(R.id.dl_virtual_setting_keylabel)).getText().toString());
        // Hold mode is saved as press mode 2, as checked below.
        tap(settings.findViewById(R.id.dl_virtual_setting_hold));
        tap(settings.findViewById(R.id.dl_virtual_setting_expend));
        tap(settings.findViewById(R.id.dl_virtual_setting_expend));
        tap(settings.findViewById(R.id.dl_virtual_setting_confirm));
        // Confirming closes the dialog.
        assertFalse(settings.isShowing());
        // what is then cancelled, by its button or by back, is not kept
        touch(box, MotionEvent.ACTION_DOWN, 5, 5);
        touch(box, MotionEvent.ACTION_UP, 5, 5);
        // Immediate mode followed by cancel must leave hold mode in place.
        tap(settings.findViewById(R.id.dl_virtual_setting_immediately));
        tap(settings.findViewById(R.id.dl_virtual_setting_cancel));
        touch(box, MotionEvent.ACTION_DOWN, 5, 5);
        touch(box, MotionEvent.ACTION_UP, 5, 5);
        tap(settings.findViewById(R.id.dl_virtual_setting_expend));
        // A size increase followed by back must also be dropped.
        settings.onBackPressed();
        ShadowLooper.idleMainLooper();
        touch(box, MotionEvent.ACTION_DOWN, 5, 5);
        touch(box, MotionEvent.ACTION_UP, 5, 5);
        // Confirming without changes keeps the state set before.
        tap(settings.findViewById(R.id.dl_virtual_setting_confirm));
        // One size step is (px200 - px60) / 18 pixels, using integer division; two steps shift
        // left and top by -2 * step each and grow width and height by 4 * step each.
        int step = (activity.getResources().getDimensionPixelOffset(R.dimen.px200)
                - activity.getResources().getDimensionPixelOffset(R.dimen.px60)) / 18;

        tap(find(R.id.dl_custom_game_keyboard_save));
        Dialog save = ShadowDialog.getLatestDialog();
        ListView cates = save.findViewById(R.id.dl_gkeyboard_save_classify_list);
        waitFor(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == 5);
        ((EditText) save.findViewById(R.id.dl_gkeyboard_save_configname)).setText("我的飞车");
        tap(save.findViewById(R.id.dl_gkeyboard_save_classify_layout));
        tap(cates.getAdapter().getView(3, null, cates).findViewById(R.id.dl_gkeyboard_savenconfig_clissify_name));
        tap(save.findViewById(R.id.dl_gkeyboard_save_save));
        waitFor(() -> !save.isShowing());
        // key_info is stored as a JSON string of a KeyConfigNew array, decoded here with Gson.
        KeyConfigNew[] saved = new Gson().fromJson((String) routes.keyboardNamed(USER, "我的飞车").get("key_info"),
                KeyConfigNew[].class);
        assertEquals(1, saved.length);
        assertEquals("q", saved[0].getKeyName());
        assertEquals(2, saved[0].getKeyPressMode());
        assertEquals(left + 100 - 2 * step, saved[0].getKeyLeft());
        assertEquals(top + 40 - 2 * step, saved[0].getKeyTop());
        assertEquals(size + 4 * step, saved[0].getKeyWidth());
        assertEquals(size + 4 * step, saved[0].getKeyHeight());
    }

    @Test
    public void wordKeyboardShowsOnRequestItsKeysReachTheHostAndTheGuidesShowOnce() throws Exception {
        // Set to false so that each guide shows on this launch.
        for (String guide : GUIDES) {
            SPController.getInstance().setBooleanValue(guide, false);
        }
        tap(find(R.id.iv_virutal_keyboard));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GuideTextKeyboardDialog);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_guide_text_keyboard));
        Dialog showText = ShadowDialog.getLatestDialog();
        assertTrue(showText instanceof GuideShowTextKeyboardDialog);
        // its tap target arms when the finger's first slide ends; the slide's frames are drawn by
        // hand (Robolectric's frame loop does not end while these chained animations run)
        View finger = showText.findViewById(R.id.iv_three_fingers);
        // Runs main-looper tasks one at a time, at most 1000, until the finger's slide has
        // started.
        for (int i = 0; i < 1000 && finger.getAnimation() == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Animation slide = finger.getAnimation();
        // Starts the slide at the current time, then moves it 60 seconds on so that it ends and
        // arms the tap target.
        slide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        slide.getTransformation(AnimationUtils.currentAnimationTimeMillis() + 60000, new Transformation());
        assertTrue(((View) finger.getParent()).performClick());
        // Clears the animation so that the chained slides do not keep queueing work.
        finger.clearAnimation();
        Dialog office = ShadowDialog.getLatestDialog();
        assertTrue(office instanceof GuideShowOfficeKeyboardDialog);
        assertTrue(office.findViewById(R.id.iv_guide_office_keyboard_know).performClick());
        assertFalse(office.isShowing());

        // the host asks for it when a text field takes focus; its keys reach the host
        WordKeyboard words = activity.getWordKeyboard();
        // The host asks for the word keyboard, as when a text field on the host takes focus.
        host.sendWordKeyboard(true);
        waitFor(words::isShowing);
        int from = host.getLog().size();
        pressWordKey(words, KeyEvent.KEYCODE_Q);
        // KEYCODE_5 arrives as vk 0x35, the code of '5'.
        pressWordKey(words, KeyEvent.KEYCODE_5);
        hostSees(from, "key down vk=0x51", "key up vk=0x51", "key down vk=0x35", "key up vk=0x35");
        words.hide();
        // the panel's "word keyboard" entry shows it too
        waitFor(() -> listIn(page(0)).size() == 7);
        // Position 0 of the first page is the word keyboard entry.
        tapItem(page(0), 0);
        waitFor(words::isShowing);

        // the next stream screen shows no guide again
        int dialogs = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        // Relaunches against the same host and server; launch() waits for the new input channel.
        launch();
        tap(find(R.id.iv_virutal_keyboard));
        waitFor(() -> listIn(page(0)).size() == 7);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void gyroscopeMovesTheMouseOnTheHostWhileOn() throws Exception {
        // The sensors are added after launch, so pause and resume are needed for the screen to
        // register with them.
        ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        sensors.addSensor(gyro);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));
        // the screen registers the sensors as it comes back to the front
        controller.pause().resume();
        SensorEvent turn = SensorEventBuilder.newBuilder(gyro, new float[]{0.2f, 0.2f, 0f}).build();

        // This first event comes before the gyroscope is on.
        sensors.sendSensorEventToListeners(turn);
        // the control panel's gyroscope row turns it on
        activity.getSettingMenu().openMenu(activity.getGStreamApp());
        RecyclerView menu = (RecyclerView) find(R.id.rv_setting_menu);
        // A tall 8000-pixel layout gives every row a view, including the gyroscope's radio
        // buttons.
        menu.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 800, 8000);
        ((RadioButton) find(R.id.rbtn_mode1)).setChecked(true);
        int on = host.getLog().size();
        // the sender drops a position that waited over 25 ms, so on a busy machine the phone keeps turning
        waitFor(() -> {
            sensors.sendSensorEventToListeners(turn);
            // Two mouse-position lines show that the movement reaches the host while the gyroscope
            // is on.
            return inputSince(on).stream().filter(l -> l.startsWith("input mouse-position")).count() >= 2;
        });
        ((RadioButton) find(R.id.rbtn_close)).setChecked(true);
        // The pause lets the switch to off take effect; the next event must then bring no mouse
        // line within 300 ms.
        Thread.sleep(300);
        int from = host.getLog().size();
        sensors.sendSensorEventToListeners(turn);
        Thread.sleep(300);
        assertEquals(0, inputSince(from).stream().filter(l -> l.contains("mouse")).count());
    }
}
