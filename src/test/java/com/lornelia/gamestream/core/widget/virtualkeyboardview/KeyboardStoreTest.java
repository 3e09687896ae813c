/*
 * Robolectric tests that drive the keyboard save dialog and the keyboard main presenter against a
 * local stub server. setUp starts that server with the keyboard routes, sets the logged-in user
 * name, initialises GSCache and builds a resumed FragmentActivity, and tearDown stops the server
 * again. Both tests stop the server partway through and end by putting a new StubServer(0) in the
 * field, so tearDown stops that new instance. PanelView stands in for the panel and only records
 * what the presenter reports, which is what the assertions read.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.base.StandIn;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.VirtualKeyboardMainFragmentP;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveConfigDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.server.KeyboardRoutes;
import standin.server.StubServer;

/**
 * Rules of the keyboard store beside the in-stream jobs (VirtualKeyboardStreamTest): a save without
 * a category is refused, a failed request is told, a closed panel hears nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardStoreTest {
    private static final String USER = "13800000001";
    private StubServer server;
    private KeyboardRoutes routes;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        // StandIn.start runs the lambda on the new server, which installs the keyboard routes and
        // keeps their handle in routes.
        server = StandIn.start(s -> routes = KeyboardRoutes.install(s));
        Constant.dlUserName = USER;
        GSCache.init(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the dialog and the
        // presenter get a live activity to work with.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    /** Records what the presenter reports to the keyboard panel. */
    static class PanelView implements Constract.IVirtualKeyboardMainFtView {
        /**
         * Counts of likeSuccess and collectSuccess calls; toast stays null until showToast runs,
         * and the tests use that null to tell whether any message arrived.
         */
        int likes, collects;
        String toast;

        public void doSelectedTask(int count, int type, Object selectedItem) {
        }

        public void likeSuccess() {
            likes++;
        }

        public void collectSuccess() {
            collects++;
        }

        public void showToast(String message) {
            toast = message;
        }

        public void skipToMyKeyboards(boolean isOptimiza) {
        }
    }

    private static void click(View v) throws InterruptedException {
        // FastClickUtil drops taps within 500 ms
        Thread.sleep(510);
        // The real sleep and the looper idle both cover 510 ms, so the wall clock and
        // Robolectric's scheduler clock each move past the 500 ms window.
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
        v.performClick();
        // Runs the work the click posted, such as showing a toast, before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text from the toast's own tv_toast_msg view, because these toasts carry a
        // custom layout; returns null when no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    @Test
    public void saveDialogWithoutCategoriesRefusesToSave() throws Exception {
        // No categories come (server down), so none is picked by default.
        server.stop();
        // ToastUtil must be initialised with the activity before the dialog can show its refusal
        // toast.
        ToastUtil.getInstance().init(activity);
        final List<String> asked = new ArrayList<>();
        SaveConfigDialog dlg = new SaveConfigDialog(activity, new SaveConfigDialog.OnSaveConfigListener() {
            public void saveConfig(KeyboardConfigNew old, String name, String cate, int isPublic, String action) {
                asked.add(name);
            }

            public void delConfig(KeyboardConfigNew keyboardConfig) {
            }
        });
        dlg.show();
        ((EditText) dlg.findViewById(R.id.dl_gkeyboard_save_configname)).setText("我的赛车");
        click(dlg.findViewById(R.id.dl_gkeyboard_save_upload));
        assertEquals(activity.getString(R.string.dl_keyboard_classifyname_not_null), lastToast());
        // The listener must never be called: the name is filled in, but no category is picked.
        assertEquals(0, asked.size());
        // Replaces the stopped server so tearDown has a fresh instance to stop.
        server = new StubServer(0);
    }

    @Test
    public void failedRequestIsToldAndADestroyedPanelHearsNothing() throws Exception {
        KeyboardConfigNew kb = new KeyboardConfigNew(1080, 1920, "枪战通用", "射击", "样例玩家", "样例玩家", "样例玩家");
        kb.setKey_id(1);

        final PanelView gone = new PanelView();
        // The first presenter likes a keyboard and is destroyed at once, before any reply can
        // reach it.
        VirtualKeyboardMainFragmentP closed = new VirtualKeyboardMainFragmentP(activity, gone);
        closed.onCreate();
        closed.likeKeyboard(kb);
        closed.onDestroy();
        // Fifty rounds of idling the main looper and sleeping 10 ms give a late reply about half a
        // second to arrive and be delivered; even so, the destroyed view must get neither a like
        // nor a toast.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(0, gone.likes);
        assertEquals(null, gone.toast);

        // With the server stopped the collect request fails, so the live view is expected to get a
        // non-empty toast and no collectSuccess call.
        server.stop();
        final PanelView view = new PanelView();
        VirtualKeyboardMainFragmentP p = new VirtualKeyboardMainFragmentP(activity, view);
        p.onCreate();
        p.collectKeyboard(kb);
        // Blocks until showToast has run, since the failure is reported asynchronously.
        waitFor(() -> view.toast != null);
        assertEquals(0, view.collects);
        assertTrue(view.toast.length() > 0);
        p.onDestroy();
        server = new StubServer(0);
    }
}
