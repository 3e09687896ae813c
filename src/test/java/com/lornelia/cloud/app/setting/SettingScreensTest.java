package com.lornelia.cloud.app.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lornelia.base.components.ServerAddress;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.timedshutdown.TimedShutDownAcitivty;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import standin.server.StubServer;

/** The new UI's settings screens (issue 9: timed shutdown, keyboards, debug) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(0);
        StubServer.installAll(server);
        server.start();
        SPController.getInstance().setStringValue(ServerAddress.KEY, server.getBaseUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void timedShutdownSavesAPresetAndACustomTimeAndReadsThemBack() {
        TimedShutDownAcitivty screen = openTimedShutdown();
        waitFor(() -> selectedRow(screen) == 0);

        row(screen, 2).performClick();
        waitFor(() -> "设置成功".equals(promptText(screen)));
        assertEquals(2, selectedRow(openTimedShutdown()));

        row(screen, 4).performClick();
        ShadowLooper.idleMainLooper();
        View dialog = screen.getSupportFragmentManager().findFragmentByTag("SelectCustomHungUpTimeDialog").getView();
        dialog.findViewById(R.id.tv_action_ok).performClick();
        waitFor(() -> ((TextView) row(screen, 4).findViewById(R.id.tv_select_tip)).getText().length() > 0);

        TimedShutDownAcitivty again = openTimedShutdown();
        assertEquals(4, selectedRow(again));
        String tip = ((TextView) row(again, 4).findViewById(R.id.tv_select_tip)).getText().toString();
        assertEquals(CommonUtils.getCustomTime(again, 60), tip);
        assertFalse(row(again, 2).findViewById(R.id.iv_select).isSelected());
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
