/*
 * Signs the user in twice against a fresh StubServer and checks what each sign-in left, read
 * through t and b_2. It then opens the help centre type screen from two places: the mine tab's
 * feedback item and the single function row of a product's service info page. The click guard's
 * static lastClickTime is reset before the test and again before the second tap, so neither tap is
 * dropped as a double tap.
 */
package com.lornelia.cloud.app.helpcenter;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;

import com.kf5.sdk.helpcenter.ui.HelpCenterTypeActivity;
import com.kf5.sdk.system.d.b_2;
import com.kf5.sdk.system.g.t;
import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.serviceinfo.ServiceInfoActivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.ClickUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StubServer;

/** The help desk signs the user in; the help centre opens from the mine tab and the product page. */
@RunWith(RobolectricTestRunner.class)
public class HelpCentreJobTest {
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        server = StandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void signInReachesHelpDeskAndHelpCentreOpensFromMineTabAndProductPage() {
        t.a(0);
        t.b(null);
        signIn();
        // the desk knew no such user: it was created, and its id and token are kept
        assertEquals(PHONE + t.j(), b_2.a().getLastParams().get("email"));
        // The id from the first sign-in is kept to compare with the one after the second sign-in.
        int id = t.a();
        assertTrue(id > 0);
        assertTrue(!TextUtils.isEmpty(t.c()));
        // a later sign-in finds the same desk user
        t.a(0);
        signIn();
        // The second sign-in, with t.a(0) called before it, must give back the id kept from the
        // first.
        assertEquals(id, t.a());

        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
        // Tab index 2 is the mine tab; idling the looper lets the fragment switch finish before
        // its view is searched.
        home.selectTab(2);
        ShadowLooper.idleMainLooper();
        home.currentFragment.getView().findViewById(R.id.minetab_feedback_and_online_customer).performClick();
        assertEquals(HelpCenterTypeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // open starts the service info page through the home activity, and the page is built from
        // that recorded intent.
        ServiceInfoActivity.open(home, "PRODUCT68", "#3A7BD5");
        Intent product = shadowOf(home).getNextStartedActivity();
        ServiceInfoActivity page = Robolectric.buildActivity(ServiceInfoActivity.class, product).setup().get();
        ListView functions = page.findViewById(R.id.serviceInfoAct_listview);
        // The function list loads asynchronously, so the test waits for an adapter holding exactly
        // one row.
        waitFor(() -> functions.getAdapter() != null && functions.getAdapter().getCount() == 1);
        // The feedback tap above set the click guard's time, so the guard is reset again or this
        // tap would count as a double tap.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // The row view is built straight from the adapter and clicked, without laying out the
        // list.
        functions.getAdapter().getView(0, null, functions).performClick();
        assertEquals(HelpCenterTypeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Status stays 0 until the login callback answers; any other value ends the wait, and only
     * success passes.
     */
    private void signIn() {
        AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        waitFor(() -> status.get() != 0);
        assertEquals(LoginMode.LoginStatusCallback.STATUS_SUCCESS, status.get());
    }
}
