/*
 * Signs a user in before each test and opens two account screens. The binding screen must show the
 * phone masked and open BindPhoneNumActivity. The cancellation screen must ask for confirmation,
 * file one request with the server, and have a second request refused. tap and find look for a
 * view by its exact text anywhere under a root view, here a dialog's decor view.
 */
package com.lornelia.cloud.app.accountbinding;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.bindphone.BindPhoneNumActivity;
import com.lornelia.cloud.app.cancellationaccount.CancellationAccountActivity;
import com.lornelia.cloud.mode.LoginMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.AccountRoutes;
import standin.server.StubServer;

/** Entries of the account info screen for a signed-in user: account binding and cancellation. */
@RunWith(RobolectricTestRunner.class)
public class AccountEntriesTest {
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StandIn.start();
        final AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        // status is 0 until login3 calls back, so the test polls for non-zero and then demands
        // success.
        waitFor(() -> status.get() != 0);
        assertEquals(LoginMode.LoginStatusCallback.STATUS_SUCCESS, status.get());
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void bindingShowsTheMaskedPhoneAndOpensThePhoneForm() {
        AccountBindingActivity screen = Robolectric.buildActivity(AccountBindingActivity.class).setup().get();
        // The middle four digits are replaced by asterisks.
        assertEquals("138****0001", ((TextView) screen.findViewById(R.id.account_binding_phone)).getText().toString());
        Button change = screen.findViewById(R.id.account_binding_phone_btn);
        assertEquals("更换手机", change.getText().toString());
        // The click starts the next activity at once, so no looper run is needed.
        change.performClick();
        assertEquals(BindPhoneNumActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancellationIsConfirmedKeptAndRefusedTheSecondTime() {
        CancellationAccountActivity screen = Robolectric.buildActivity(CancellationAccountActivity.class).setup().get();
        Button submit = screen.findViewById(R.id.cancellation_account_submit);
        submit.performClick();
        ShadowLooper.idleMainLooper();
        // The first click only opens the confirm dialog, so the server has no cancellation yet.
        assertTrue(AccountRoutes.of(server).cancellations().isEmpty());
        // Confirming sends the request. The disabled button marks success, followed by the 15-day
        // toast and exactly one recorded cancellation.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请注销");
        waitFor(() -> !submit.isEnabled());
        assertEquals("注销申请已提交，账号将在 15 天后注销", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AccountRoutes.of(server).cancellations().size());

        // On a new screen for the same account the server refuses a repeat, the screen toasts it,
        // and its button stays enabled.
        CancellationAccountActivity again = Robolectric.buildActivity(CancellationAccountActivity.class).setup().get();
        again.findViewById(R.id.cancellation_account_submit).performClick();
        ShadowLooper.idleMainLooper();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "申请注销");
        waitFor(() -> "注销申请已提交，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(again.findViewById(R.id.cancellation_account_submit).isEnabled());
    }

    /** Taps the view showing text inside root. */
    private static void tap(View root, String text) {
        View found = find(root, text);
        // fail throws, so performClick is never reached with null.
        if (found == null) fail("no view shows " + text);
        found.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        // A depth-first search returns the first TextView whose whole text equals text; Buttons
        // count, as they extend TextView.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
