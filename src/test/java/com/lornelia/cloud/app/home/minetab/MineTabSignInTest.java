/*
 * Follows a visitor from the mine tab through the SMS quick login back to a signed-in home screen,
 * against a fresh StubServer per test. The login screen is built from the intent the mine tab
 * started. It is fed the phone and the code read from the server's records, and the intent it
 * starts builds the new home screen. The mine tab is then checked for name, points and level
 * badge, and again after the server's grade is emptied and the tab refreshed. The click guard is
 * reset before the test and before the submit tap.
 */
package com.lornelia.cloud.app.home.minetab;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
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

import standin.server.CloudRoutes;
import standin.server.StubServer;

/** A visitor's tap on the mine tab signs in and the mine tab shows the user's card. */
@RunWith(RobolectricTestRunner.class)
public class MineTabSignInTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private CloudRoutes routes;

    @Before
    public void startServer() throws Exception {
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        server = StandIn.start();
        routes = CloudRoutes.of(server);
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void visitorTapOnMineTabSignsInAndMineTabShowsNameLevelAndPoints() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
        home.selectTab(2);
        ShadowLooper.idleMainLooper();
        View mine = home.currentFragment.getView();
        // A visitor's name field shows the string resource that asks them to sign in.
        assertEquals(home.getString(R.string.minetab_click_login), text(mine, R.id.minetab_username));

        mine.findViewById(R.id.minetab_username).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(QuickLoginActivity.class.getName(), started.getComponent().getClassName());
        // Starting quick login also finishes this home screen, so a new home screen is built later
        // from the login's started intent.
        assertTrue(home.isFinishing());

        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.quick_login_phone)).setText(PHONE);
        login.findViewById(R.id.quick_login_send_code).performClick();
        waitFor(() -> routes.lastSmsCode(PHONE) != null);
        ((EditText) login.findViewById(R.id.quick_login_secret)).setText(routes.lastSmsCode(PHONE));
        // The send-code tap has just set the guard's time; resetting it keeps the submit tap from
        // counting as a double tap.
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        login.findViewById(R.id.quick_login_submit).performClick();
        waitFor(login::isFinishing);

        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), back.getComponent().getClassName());
        HomePageActivity signedIn = Robolectric.buildActivity(HomePageActivity.class, back).setup().get();
        signedIn.selectTab(2);
        ShadowLooper.idleMainLooper();
        View card = signedIn.currentFragment.getView();
        // The points are polled as the sign that the card has loaded; the name and badge are then
        // read at once.
        waitFor(() -> "1280".equals(text(card, R.id.minetab_integral_integral_text)));
        assertEquals("云端玩家", text(card, R.id.minetab_username));
        View level = card.findViewById(R.id.mintab_user_level);
        assertEquals(View.VISIBLE, level.getVisibility());
        // The badge's background must come from the level 3 image resource.
        assertEquals(R.mipmap.minetab_user_level3, shadowOf(level.getBackground()).getCreatedFromResId());

        // a grade that comes back empty hides the level badge instead of failing the card
        routes.user(PHONE).vipGrade = "";
        ((MineTabFragment) signedIn.currentFragment).refreshData();
        waitFor(() -> level.getVisibility() == View.GONE);
        assertEquals("云端玩家", text(card, R.id.minetab_username));
    }

    /**
     * The id must name a TextView inside root, or the cast fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
