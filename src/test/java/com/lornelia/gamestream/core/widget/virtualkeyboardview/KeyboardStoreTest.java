package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.lornelia.base.components.ServerAddress;
import com.lornelia.base.db.SPController;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ApiResponse;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardPart;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigMineFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomeKeyboardFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.VirtualKeyboardMainFragmentP;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardApiHelper;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnUploadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import standin.server.KeyboardRoutes;
import standin.server.StubServer;

/** The keyboard store lists, search, like/collect/use and save against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardStoreTest {
    private static final String USER = "13800000001";
    private StubServer server;
    private KeyboardRoutes routes;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer(0);
        routes = KeyboardRoutes.install(server);
        server.start();
        SPController.getInstance().setStringValue(ServerAddress.KEY, server.getBaseUrl());
        Constant.dlUserName = USER;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private <F extends Fragment> F show(F fragment) {
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static List<KeyboardConfigNew> items(Fragment fragment) {
        RecyclerView rv = fragment.getView().findViewById(R.id.dl_virtual_keyboard_recycler);
        return BaseQuickAdapter.cast(((BaseQuickAdapter) rv.getAdapter()).getData());
    }

    /** Records what the presenter reports to the keyboard panel. */
    static class PanelView implements Constract.IVirtualKeyboardMainFtView {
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

    @Test
    public void searchLikeCollectAndUseShowInTheNextLists() throws Exception {
        final CustomeKeyboardFragment search = show(CustomeKeyboardFragment.newInstance());
        search.getData("射击", "", true);
        waitFor(() -> items(search).size() == 2);
        search.getData("", "进阶", true);
        waitFor(() -> items(search).size() == 1);
        final KeyboardConfigNew kb = items(search).get(0);
        assertEquals("射击进阶", kb.getKey_name());
        assertEquals(0, kb.getZan_num());

        final PanelView view = new PanelView();
        VirtualKeyboardMainFragmentP p = new VirtualKeyboardMainFragmentP(activity, view);
        p.onCreate();
        p.likeKeyboard(kb);
        waitFor(() -> view.likes == 1);
        p.collectKeyboard(kb);
        waitFor(() -> view.collects == 1);
        final int requests = routes.requests.size();
        p.recordUse(kb);
        waitFor(() -> routes.requests.size() > requests);
        p.onDestroy();

        final ConfigMineFragment collected = show(ConfigMineFragment.newInstance(2));
        collected.getData(false);
        waitFor(() -> items(collected).size() == 1);
        KeyboardConfigNew seen = items(collected).get(0);
        assertEquals(kb.getKey_id(), seen.getKey_id());
        assertEquals(1, seen.getZan_num());
        assertEquals(1, seen.getIs_like());
        assertEquals(1, seen.getIs_collect());
        assertEquals(kb.getUse_num() + 1, seen.getUse_num());
    }

    static class Upload implements OnUploadListener {
        ApiResponse response;
        String fail;

        public void onUploadSuccess(ApiResponse apiResponse, String saveType) {
            response = apiResponse;
        }

        public void onUploadFaile(String msg) {
            fail = msg;
        }
    }

    private static Upload save(String name, String keyId, String operation) {
        Upload u = new Upload();
        KeyboardApiHelper.getInstance().uplaodKeyboard(USER, USER, "竞速", 1920, 1080, name,
                "[]", "[]", "0", keyId, operation, u);
        return u;
    }

    @Test
    public void savedKeyboardIsMineAndItsNameAsksToOverwrite() throws Exception {
        final Upload first = save("我的赛车", "-1", "add");
        waitFor(() -> first.response != null);
        assertTrue(first.response.isSuccess());

        final Upload again = save("我的赛车", "-1", "add");
        waitFor(() -> again.response != null);
        assertEquals(10005, again.response.getStatus());
        int existing = ((KeyboardPart) again.response.getData()).getKey_id();
        assertEquals(((KeyboardPart) first.response.getData()).getKey_id(), existing);

        final ConfigMineFragment mine = show(ConfigMineFragment.newInstance(1));
        mine.getData(false);
        waitFor(() -> items(mine).size() == 1);
        assertEquals("我的赛车", items(mine).get(0).getKey_name());
        assertNotNull(routes.keyboardNamed(USER, "我的赛车"));
    }

    @Test
    public void failedRequestIsToldAndADestroyedPanelHearsNothing() throws Exception {
        KeyboardConfigNew kb = new KeyboardConfigNew(1080, 1920, "枪战通用", "射击", "样例玩家", "样例玩家", "样例玩家");
        kb.setKey_id(1);

        final PanelView gone = new PanelView();
        VirtualKeyboardMainFragmentP closed = new VirtualKeyboardMainFragmentP(activity, gone);
        closed.onCreate();
        closed.likeKeyboard(kb);
        closed.onDestroy();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(0, gone.likes);
        assertEquals(null, gone.toast);

        server.stop();
        final PanelView view = new PanelView();
        VirtualKeyboardMainFragmentP p = new VirtualKeyboardMainFragmentP(activity, view);
        p.onCreate();
        p.collectKeyboard(kb);
        waitFor(() -> view.toast != null);
        assertEquals(0, view.collects);
        assertTrue(view.toast.length() > 0);
        p.onDestroy();
        server = new StubServer(0);
    }
}
