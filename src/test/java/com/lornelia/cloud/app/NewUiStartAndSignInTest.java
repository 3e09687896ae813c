/*
 * Drives the splash screen and QuickLoginActivity against a StubServer started fresh for each
 * test, reading the SMS codes the server generated from CloudRoutes. openLogin starts the login
 * screen the way the app does and resets ClickUtils' static lastClickTime, so a click from an
 * earlier test cannot count as a double click. The tests cover the splash handing off to home, a
 * code sign-in that caches the user and brings the push channel online, a code that works only
 * once, and refusal of an empty phone, a wrong code and a wrong password.
 */
package com.lornelia.cloud.app;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import standin.server.CloudRoutes;
import standin.server.StubServer;

/** The new UI's start and sign-in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewUiStartAndSignInTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private CloudRoutes routes;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
        routes = CloudRoutes.of(server);
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void splashOpensHomePageFromSplash() {
        // The splash is built from the manifest's MAIN/LAUNCHER intent, as the home screen would
        // start it.
        AppStarterActivity splash = Robolectric.buildActivity(AppStarterActivity.class,
                StandIn.launcher(AppStarterActivity.class)).setup().get();
        // Advances the main looper clock by one second so that steps the splash posts within that
        // time run. The next started activity must then be home with the from-splash flag, and the
        // splash must be finishing.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.lornelia.cloud.app.home.HomePageActivity", home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra(AppStarterActivity.KEY_FROM_SPLASH_PAGE, false));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void smsCodeSignsKnownUserInAndOpensPushChannel() {
        QuickLoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.quick_login_phone)).setText(PHONE);
        login.findViewById(R.id.quick_login_send_code).performClick();
        // Both conditions are needed: the code must exist on the server and the screen must have
        // shown its sent toast.
        waitFor(() -> routes.lastSmsCode(PHONE) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        String code = routes.lastSmsCode(PHONE);
        ((EditText) login.findViewById(R.id.quick_login_secret)).setText(code);
        login.findViewById(R.id.quick_login_submit).performClick();
        // Finishing marks a completed sign-in; the started activity, the saved phone, the
        // logged-in flag and the cached user are checked after it.
        waitFor(login::isFinishing);

        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals("com.lornelia.cloud.app.home.HomePageActivity", home.getComponent().getClassName());
        assertEquals(PHONE, SpUtil.get(login, "UserPhoneNum", ""));
        assertTrue(UserUtil.isLoggedIn());
        UserInfo info = CacheHelper.getUserInfo();
        assertEquals("云端玩家", info.getNickname());
        assertEquals("3", info.getVipGrade());
        assertEquals("1280", info.getPoints());
        // The push channel comes online some time after sign-in, so it is polled rather than
        // asserted at once.
        waitFor(() -> routes.push().isOnline(PHONE));

        // the sign-in used the code up
        QuickLoginActivity again = openLogin();
        ((EditText) again.findViewById(R.id.quick_login_phone)).setText(PHONE);
        ((EditText) again.findViewById(R.id.quick_login_secret)).setText(code);
        // The same phone and code on a new screen must be rejected because the code was used, and
        // the screen stays open.
        again.findViewById(R.id.quick_login_submit).performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void wrongCodeOrPasswordShowsServerMessageAndEmptyPhoneSendsNothing() {
        QuickLoginActivity login = openLogin();
        // With no phone entered, submit must toast at once. The one-second idle gives any stray
        // request time to arrive before requestCount is checked.
        login.findViewById(R.id.quick_login_submit).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, routes.requestCount());

        ((EditText) login.findViewById(R.id.quick_login_phone)).setText(PHONE);
        login.findViewById(R.id.quick_login_send_code).performClick();
        waitFor(() -> routes.lastSmsCode(PHONE) != null);
        // Picks a code that always differs from the real one.
        String wrong = routes.lastSmsCode(PHONE).equals("000000") ? "000001" : "000000";
        ((EditText) login.findViewById(R.id.quick_login_secret)).setText(wrong);
        login.findViewById(R.id.quick_login_submit).performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        // by password a wrong one is told as such, a code sent or not
        login.findViewById(R.id.quick_login_switch_mode).performClick();
        ((EditText) login.findViewById(R.id.quick_login_secret)).setText("abc124");
        // Moves the main looper clock a second past the mode-switch click before submitting,
        // keeping the two clicks apart.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        login.findViewById(R.id.quick_login_submit).performClick();
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // No activity started and no one signed in: a refused password changes nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserUtil.isLoggedIn());
    }

    /**
     * Under Robolectric, start does not open the screen, so its intent is taken from the
     * application's shadow and the activity is built from it.
     */
    private QuickLoginActivity openLogin() {
        QuickLoginActivity.start(RuntimeEnvironment.getApplication(), 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        QuickLoginActivity login = Robolectric.buildActivity(QuickLoginActivity.class, started).setup().get();
        // the clock restarts with each test: a click of an earlier test must not count as a double click
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        return login;
    }
}
