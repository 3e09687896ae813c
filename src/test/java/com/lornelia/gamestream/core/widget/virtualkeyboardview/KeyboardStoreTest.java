package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.base.components.ServerAddress;
import com.lornelia.base.db.SPController;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigListFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.ConfigMineFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.CustomeKeyboardFragment;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.VirtualKeyboardMainFragmentP;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.BaseCustomGameboardP;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.SaveConfigDialog;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyTransparency;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.MenuHideShow;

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
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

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
        GSCache.init(RuntimeEnvironment.getApplication());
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

    private static List<ClassifyData> categories(Fragment fragment) {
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
    public void categoriesSearchLikeCollectAndUseShowInTheNextLists() throws Exception {
        final ConfigListFragment cates = show(ConfigListFragment.newInstance(0));
        waitFor(() -> categories(cates).size() == 7);
        ClassifyData shooting = categories(cates).get(2);
        assertEquals("射击", shooting.getCate_name());
        assertEquals("2", shooting.getKey_num());

        final CustomeKeyboardFragment search = show(CustomeKeyboardFragment.newInstance());
        search.getData(shooting.getCate_name(), "", true);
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

    /** What the custom keyboard editor is told by its presenter. */
    static class Editor implements Constract.IBaseCustomGameboard {
        String saved, toast;
        int overwriteKeyId = -1;

        public void setKeyTransparency(KeyTransparency transparency) {
        }

        public void setMenuHideShow(MenuHideShow menuHideShow) {
        }

        public void showToast(String msg) {
            toast = msg;
        }

        public void showSaveTipDlg(String httpMsg, int keyId) {
            overwriteKeyId = keyId;
        }

        public void dismissSaveDlg(String httpMsg, String action) {
            saved = action;
        }

        public void showDelTipDlg(String httpMsg, boolean isSuccess) {
        }
    }

    private static void click(View v) throws InterruptedException {
        // FastClickUtil drops taps within 500 ms
        Thread.sleep(510);
        ShadowLooper.idleMainLooper(510, TimeUnit.MILLISECONDS);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String lastToast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    @Test
    public void saveDialogRefusesAnEmptyNameThenSavesMineAndAnExistingNameAsksToOverwrite() throws Exception {
        ToastUtil.getInstance().init(activity);
        final Editor editor = new Editor();
        final BaseCustomGameboardP board = new BaseCustomGameboardP(activity, editor);
        board.onCreate();
        board.setScreenSize(1920, 1080);
        final List<String> asked = new ArrayList<>();
        SaveConfigDialog dlg = new SaveConfigDialog(activity, new SaveConfigDialog.OnSaveConfigListener() {
            public void saveConfig(KeyboardConfigNew old, String name, String cate, int isPublic, String action) {
                asked.add(name + "/" + cate + "/" + action);
                KeyboardConfigNew kcn = new KeyboardConfigNew(1080, 1920, name, cate, USER, USER, USER);
                kcn.setKey_info("[]");
                kcn.setLine_info("[]");
                board.uploadKeyboard(kcn, -1, isPublic, action);
            }

            public void delConfig(KeyboardConfigNew keyboardConfig) {
            }
        });
        dlg.show();
        final ListView cates = dlg.findViewById(R.id.dl_gkeyboard_save_classify_list);
        waitFor(() -> cates.getAdapter() != null && cates.getAdapter().getCount() == 5);

        final int requests = routes.requests.size();
        click(dlg.findViewById(R.id.dl_gkeyboard_save_save));
        assertEquals(activity.getString(R.string.dl_keyboard_configname_not_null), lastToast());
        ((EditText) dlg.findViewById(R.id.dl_gkeyboard_save_configname)).setText("我的赛车");
        assertEquals(0, asked.size());
        assertEquals(requests, routes.requests.size());

        click(dlg.findViewById(R.id.dl_gkeyboard_save_classify_layout));
        click(cates.getAdapter().getView(3, null, cates).findViewById(R.id.dl_gkeyboard_savenconfig_clissify_name));
        click(dlg.findViewById(R.id.dl_gkeyboard_save_save));
        assertEquals("我的赛车/竞速/add", asked.get(0));
        waitFor(() -> editor.saved != null);
        assertEquals(0, routes.keyboardNamed(USER, "我的赛车").get("is_share"));

        click(dlg.findViewById(R.id.dl_gkeyboard_save_save));
        waitFor(() -> editor.overwriteKeyId != -1);
        assertEquals(routes.keyboardNamed(USER, "我的赛车").get("key_id"), editor.overwriteKeyId);
        board.onDestroy();

        final ConfigMineFragment mine = show(ConfigMineFragment.newInstance(1));
        mine.getData(false);
        waitFor(() -> items(mine).size() == 1);
        assertEquals("我的赛车", items(mine).get(0).getKey_name());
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

    @Test
    public void panelListsCategoriesSearchesAKeywordAndExits() throws Exception {
        VirtualKeyboardMainFragment panel = new VirtualKeyboardMainFragment();
        final int[] exits = {0};
        panel.setOnPositionClickedListener(new VirtualKeyboardMainFragment.OnPositionClickedListener() {
            public void onClicked(Object object, int position, int configType, int option) {
            }

            public void onCreateCustom() {
            }

            public void keyboardMainExit() {
                exits[0]++;
            }
        });
        show(panel);
        waitFor(() -> routes.requests.stream().anyMatch(r -> "cateList".equals(r.get("method"))));
        ((EditText) panel.getView().findViewById(R.id.dl_keyboard_search_text)).setText("通用");
        click(panel.getView().findViewById(R.id.dl_virtual_main_search));
        waitFor(() -> routes.requests.stream().anyMatch(r -> "search".equals(r.get("method"))
                && "通用".equals(r.get("key_name"))));
        click(panel.getView().findViewById(R.id.dl_dialog_virtual_main_exit));
        assertEquals(1, exits[0]);
    }
}
