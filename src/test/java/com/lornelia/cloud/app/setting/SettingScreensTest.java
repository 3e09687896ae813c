package com.lornelia.cloud.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.components.ServerAddress;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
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
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.server.CloudRoutes;
import standin.server.GameStreamRoutes;
import standin.server.KeyboardRoutes;
import standin.server.SettingRoutes;
import standin.server.StubServer;

/** The new UI's settings screens (issue 9: timed shutdown, keyboards, debug) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private KeyboardRoutes keyboards;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        keyboards = KeyboardRoutes.install(server);
        GameStreamRoutes.install(server);
        CloudRoutes.install(server);
        SettingRoutes.install(server);
        server.start();
        SPController.getInstance().setStringValue(ServerAddress.KEY, server.getBaseUrl());
        SpUtil.put(RuntimeEnvironment.getApplication(), "UserPhoneNum", PHONE);
    }

    @After
    public void stopServer() throws Exception {
        CloudRoutes.of(server).push().stop();
        server.stop();
    }

    @Test
    public void keyboardsComePageByPageWithBackgroundsAndTheEditorSavesTheOneOpened() throws Exception {
        final AtomicInteger saved = new AtomicInteger();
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
        waitFor(() -> adapter.getData().size() == 8);
        list.scrollBy(0, 10000);
        waitFor(() -> adapter.getData().size() == 9);
        Set<String> names = new TreeSet<>();
        for (Object k : adapter.getData()) {
            names.add(((KeyboardConfigNew) k).getKey_name());
        }
        assertEquals("[键盘1, 键盘2, 键盘3, 键盘4, 键盘5, 键盘6, 键盘7, 键盘8, 键盘9]", names.toString());

        screen.findViewById(R.id.vkeyboardAct_id_keyboard_bg).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof KeyboardBgDialog);
        final RecyclerView bgs = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottom_select_id_recyclerview);
        waitFor(() -> bgs.getAdapter().getItemCount() == 4 && bgs.findViewHolderForAdapterPosition(2) != null);
        bgs.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("草地绿", ((SimpleItemView) screen.findViewById(R.id.vkeyboardAct_id_keyboard_bg)).getTipText().getText().toString());
        assertTrue(CacheHelper.getVkeyboardBg().getImg_url().endsWith("/static/vkeyboard/bg_2.png"));

        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        final String name = ((KeyboardConfigNew) adapter.getData().get(0)).getKey_name();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(android.R.string.ok));
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(VKeyboardEditActivity.class.getName(), edit.getComponent().getClassName());

        VKeyboardEditActivity editor = Robolectric.buildActivity(VKeyboardEditActivity.class, edit).setup().get();
        click(editor.findViewById(R.id.dl_custom_game_mouse_left));
        click(editor.findViewById(R.id.dl_custom_game_keyboard_save));
        final SaveConfigDialog save = (SaveConfigDialog) ShadowDialog.getLatestDialog();
        final RecyclerView mine = save.findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() >= 8
                && mine.findViewHolderForAdapterPosition(0) != null);
        click(mine.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(name, ((TextView) save.findViewById(R.id.dl_gkeyboard_save_configname)).getText().toString());
        click(save.findViewById(R.id.dl_gkeyboard_save_save));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> String.valueOf(keyboards.keyboardNamed(PHONE, name).get("key_info"))
                .contains(editor.getString(R.string.dl_keylabel_leftkey)));
    }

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

    private static View row(Activity screen, int position) {
        RecyclerView.ViewHolder holder = list(screen).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static int selectedRow(Activity screen) {
        for (int i = 0; i < 5; i++) {
            if (row(screen, i).findViewById(R.id.iv_select).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    private static String promptText(TimedShutDownAcitivty screen) {
        PromptDialog dialog = screen.getPromptDialog();
        return dialog == null ? null : dialog.getContentTv().getText().toString();
    }

    private static void click(View v) throws InterruptedException {
        Thread.sleep(510); // FastClickUtil drops taps within 500 ms
        ShadowLooper.idleMainLooper();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !text.equals(((TextView) v).getText().toString()));
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
