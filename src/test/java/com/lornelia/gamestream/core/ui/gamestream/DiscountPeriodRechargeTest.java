package com.lornelia.gamestream.core.ui.gamestream;

import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.click;
import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.dialogTexts;
import static com.lornelia.gamestream.core.ui.gamestream.StreamFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lornelia.gamestream.core.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.GameStreamRoutes;

/** The host's discount-period notice on a balance too low to pay for the switch: the recharge path,
 * and the host's own recharge notice. */
@RunWith(RobolectricTestRunner.class)
public class DiscountPeriodRechargeTest {
    private final StreamFixture f = new StreamFixture();

    @Before
    public void start() throws Exception {
        f.start();
    }

    @After
    public void stop() {
        f.stop();
    }

    @Test
    public void lowBalanceAnswer101OffersRechargeAndSendsTheRechargeBroadcast() throws Exception {
        // A balance of 5 is meant to be too low for the switch, so the server answers with 101
        // instead of switching.
        GameStreamRoutes.of(f.server).setBalance("cid-1", 5);
        GameStreamActivity a = f.launch(f.app().build());
        f.host.sendDiscountPeriod("优惠时段已开始，是否切换？", true);
        assertTrue(waitFor(() -> dialogTexts().contains("优惠时段已开始，是否切换？"), 5000));
        click(a.findViewById(R.id.frame_root_view), "确定");
        // 101: the server's message, with a cancel button beside the recharge confirm.
        assertTrue(waitFor(() -> dialogTexts().contains("余额不足"), 5000));
        assertTrue(dialogTexts().contains("取消"));
        click(a.findViewById(R.id.frame_root_view), "确定");

        // Only the last broadcast is checked, so broadcasts sent earlier in the stream do not
        // matter.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent recharge = sent.get(sent.size() - 1);
        assertEquals("AppReceiver_Action_ReCharge", recharge.getAction());
        assertEquals("com.lornelia.cloud.receiver.AppBroadCastReceiver", recharge.getComponent().getClassName());
        // Waits for the latest dialog to close after the confirm before looking for the started
        // page.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000));
        // The app's receiver answers it by opening the recharge page.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.lornelia.cloud.app.webview.WebViewActivity", page.getComponent().getClassName());

        // The host's own recharge notice (type 2) sends the same broadcast from RemindTheRechargeDialog.
        f.host.sendNotify(2, 0);
        assertTrue(waitFor(() -> dialogTexts().contains("余额即将用完，是否前往充值？"), 5000));
        click(a.findViewById(R.id.frame_root_view), "确定");
        sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("AppReceiver_Action_ReCharge", sent.get(sent.size() - 1).getAction());
        // getNextStartedActivity takes the intent off the queue, so this finds the page opened for
        // the second broadcast, not the first.
        assertEquals("com.lornelia.cloud.app.webview.WebViewActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
