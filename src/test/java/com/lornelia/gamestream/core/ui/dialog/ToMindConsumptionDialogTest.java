package com.lornelia.gamestream.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.base.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.StubServer;

/**
 * The host's "switch to pay by volume" prompt asks the server and shows its answer; a second switch
 * is refused by the server and the prompt says so.
 */
@RunWith(RobolectricTestRunner.class)
public class ToMindConsumptionDialogTest {
    /**
     * Each test gets its own server from StandIn.start and releases it in stopServer.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        StandIn.stop(server);
    }

    @Test
    public void confirmSwitchesOnceAndReportsTheRefusalAfterwards() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ToMindConsumptionDialog dialog = new ToMindConsumptionDialog(activity);

        dialog.showToMindConsumptionDialog("cid-9", "1", null);
        assertTrue(dialog.isShowing());
        click(dialog, "确定");
        assertEquals("已转为按量计费", waitForText(dialog, "按量计费"));

        // The dialog is dismissed and shown again with the same cid, so the second confirm asks to
        // switch a cid that was already switched.
        dialog.dismiss();
        dialog.showToMindConsumptionDialog("cid-9", "1", null);
        click(dialog, "确定");
        assertEquals("已是按量计费", waitForText(dialog, "已是"));
    }

    private static void click(ToMindConsumptionDialog dialog, String label) {
        for (View v : views(dialog.getWindow().getDecorView())) {
            // Only a visible Button whose text equals the label exactly is clicked; the first
            // match in depth-first order wins, and no match fails the test.
            if (v instanceof Button && label.contentEquals(((Button) v).getText()) && v.getVisibility() == View.VISIBLE) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static String waitForText(ToMindConsumptionDialog dialog, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            for (View v : views(dialog.getWindow().getDecorView())) {
                // Buttons are skipped so a button label cannot satisfy the wait; the match is by
                // substring, and the whole text is returned for the exact assertion.
                if (v instanceof TextView && !(v instanceof Button)
                        && ((TextView) v).getText().toString().contains(part)) {
                    return ((TextView) v).getText().toString();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no text " + part);
    }

    /**
     * Depth-first, parent before children, including the root itself and views of any visibility.
     */
    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
