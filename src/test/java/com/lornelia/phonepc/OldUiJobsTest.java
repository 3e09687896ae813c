/*
 * Tests the old UI's account and main-screen jobs under Robolectric: the launcher with its ad,
 * log-in, registration by phone, password reset, Main's tabs and broadcasts, the cloud-PC package
 * list and the help pages. Before each test a stub HTTP server starts with the phone-PC routes
 * installed, and it stops after the test. Each test builds the screen the program would start,
 * fills its fields and clicks, then polls with waitFor for the result: a started activity, a
 * dialog or toast text, a saved preference or something the routes recorded. The static helpers
 * pref, latestDialogMessage and startedOf are shared with OldUiRestJobsTest.
 */
package com.lornelia.phonepc;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.PhonePcPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import standin.server.PhonePcRoutes;
import standin.server.StubServer;

/** The old UI's jobs, each run from the screen the program starts it from. */
@RunWith(RobolectricTestRunner.class)
public class OldUiJobsTest {
    private StubServer server;
    /**
     * Handle on the installed phone-PC routes. Through it tests read what the server saw or
     * issued, such as SMS codes sent, the number of log-in requests and ad statistics, and look up
     * its users.
     */
    private PhonePcRoutes routes;

    @Before
    public void startServer() throws Exception {
        // StandIn.start passes the new server to the lambda, which installs the phone-PC routes on
        // it and keeps the returned handle in routes.
        server = StandIn.start(s -> routes = PhonePcRoutes.install(s));
    }

    @After
    public void stopServer() {
        StandIn.stop(server);
    }

    /**
     * Reads a string the app keeps through PhonePcPrefs, with the Robolectric application as
     * context; OldUiRestJobsTest imports it statically.
     */
    static String pref(String key) {
        return PhonePcPrefs.getString(key, RuntimeEnvironment.getApplication());
    }

    /**
     * Gives the message text of the newest dialog only while that dialog is showing and has a
     * dlg_message view, and null otherwise. A dismissed or differently built dialog therefore
     * never equals an expected text, and a waitFor on it keeps polling.
     */
    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = (TextView) dialog.findViewById(R.id.dlg_message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Polls until the activity has started another one and returns that intent. Each poll takes
     * the next intent off Robolectric's queue of started activities, so a given intent is handed
     * out once. The one-element array carries the result out of the anonymous Callable, which can
     * only capture effectively final locals.
     */
    static Intent waitForStart(final Activity from, String what) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(what, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Drops started intents whose component is another class and waits again. For example, if the
     * screen starts some other activity and then LoginActivity, the first intent is skipped and
     * the second returned. Because each loop step is a fresh waitFor, the call keeps waiting until
     * the wanted screen is started.
     */
    static Intent startedOf(Activity from, Class<?> type, String what) throws Exception {
        Intent intent;
        do {
            intent = waitForStart(from, what);
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        return intent;
    }

    /**
     * Fills the log-in form and clicks the button without waiting; callers then poll for the
     * dialog, preference or started screen that the click leads to.
     */
    private void login(LoginActivity login, String user, String pwd) {
        ((EditText) login.findViewById(R.id.login_screen_id_username)).setText(user);
        ((EditText) login.findViewById(R.id.login_screen_id_password)).setText(pwd);
        login.findViewById(R.id.loginscreen_id_login).performClick();
    }

    // First start goes to Login and fetches the ad; the next start shows it, then opens Main.
    @Test
    public void launcherFetchesAdThenShowsItAndOpensMainWithRememberedPassword() throws Exception {
        // setup takes the launcher through create, start and resume, so whatever it starts on
        // launch is already queued when startedOf looks.
        ActivityController<LauncherActivity> first = Robolectric.buildActivity(LauncherActivity.class, StandIn.launcher(LauncherActivity.class)).setup();
        // With nothing remembered yet the launcher opens the log-in screen; its intent is kept to
        // build that screen below.
        Intent next = startedOf(first.get(), LoginActivity.class, "login screen");
        // The ad is fetched alongside; ad_ctime turning "1" is taken as the sign that the ad
        // archive was unpacked, after which its first image must be in files/launcher.
        waitFor("ad.zip unpacked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pref("ad_ctime").equals("1");
            }
        });
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "launcher/ad1.jpg").exists());

        // A remembered log-in (as LoginActivity leaves it) and the first-run flag.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((CheckBox) login.findViewById(R.id.loginscreen_id_remember_password)).setChecked(true);
        // With remember-password checked, a successful log-in leaves user and password in the
        // preferences. The second launcher start below relies on them to reach Main without the
        // log-in screen.
        login(login, "demo", "demo123");
        startedOf(login, MainActivity.class, "main after login");
        first.destroy();

        // Second start: with the ad on disk the ad slide shows, and its skip button becomes
        // visible with text containing 跳过 while the countdown runs.
        LauncherActivity second = Robolectric.buildActivity(LauncherActivity.class, StandIn.launcher(LauncherActivity.class)).setup().get();
        final Button skip = (Button) second.findViewById(R.id.launcher_screen_skip);
        waitFor("ad slide with countdown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return skip.getVisibility() == View.VISIBLE && skip.getText().toString().contains("跳过");
            }
        });
        // The ad image is set as the slide's background, so a non-null background shows that it
        // was loaded.
        assertTrue(second.findViewById(R.id.launcher_screen_img).getBackground() != null);
        // After the ad, Main starts with no tap, with from set to launcherActivity. The stub
        // server must also have recorded a display of ad1 for user demo.
        Intent main = startedOf(second, MainActivity.class, "main after the ad");
        assertEquals("launcherActivity", main.getStringExtra("from"));
        assertTrue(routes.adStatistics().contains("ad1:display:demo"));
    }

    // Log in; wrong password; empty user name.
    @Test
    public void loginReachesMainAndRefusesWrongPasswordAndEmptyName() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // An empty name is caught on the phone. Idling the main looper brings up the prompt
        // dialog, and the stub server has received no log-in request.
        login(login, "", "demo123");
        ShadowLooper.idleMainLooper();
        assertEquals(login.getString(R.string.login_screen_input_username), latestDialogMessage());
        assertEquals(0, routes.loginRequests());

        // The stub server refuses demo/wrong. The test waits for the user-name-or-password dialog
        // and checks that no user name was saved.
        login(login, "demo", "wrong");
        final LoginActivity l = login;
        waitFor("wrong-credential message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return l.getString(R.string.dlg_error_username_pwd).equals(latestDialogMessage());
            }
        });
        assertEquals("", pref("user_name"));

        // The right password starts Main, saves both values and finishes the log-in screen.
        login(login, "demo", "demo123");
        startedOf(login, MainActivity.class, "main");
        assertEquals("demo", pref("user_name"));
        assertEquals("demo123", pref("password"));
        assertTrue(login.isFinishing());
    }

    /**
     * Types the phone number into the given field and clicks the send-code button; the register
     * and forgot-password screens share it with their own view ids.
     */
    private static void sendCode(Activity screen, int phoneId, int sendId, String phone) {
        ((EditText) screen.findViewById(phoneId)).setText(phone);
        screen.findViewById(sendId).performClick();
    }

    // Register by phone with the SMS code; a wrong code is refused with the server's text.
    @Test
    public void registerByPhoneThenTheNewUserCanLogIn() throws Exception {
        ActivityController<RegisterByMobActivity> c = Robolectric.buildActivity(RegisterByMobActivity.class).setup();
        final RegisterByMobActivity reg = c.get();
        final String phone = "13900001111";
        sendCode(reg, R.id.registerscreen_id_input_phonenum_mob, R.id.registerscreen_id_send_verify, phone);
        // routes.smsCode gives the code the stub server issued for the number, and null until the
        // send-code request has arrived.
        waitFor("sms code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return routes.smsCode(phone) != null;
            }
        });
        ((EditText) reg.findViewById(R.id.registerscreen_id_input_username_mob)).setText("newuser");
        ((EditText) reg.findViewById(R.id.registerscreen_id_input_password_mob)).setText("secret77");
        EditText code = (EditText) reg.findViewById(R.id.registerscreen_input_verify_code);

        // A code that cannot match is refused with a toast. A direct loginRequest against the stub
        // server then still answers CO103, the answer a refused log-in gets, as the
        // forgot-password test shows with the old password. So no account was made.
        code.setText("wrong!");
        reg.findViewById(R.id.registerscreen_id_register).performClick();
        waitFor("refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "验证码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(CommonUtils.loginRequest("newuser", "secret77", "", reg).contains("CO103"));

        // With the issued code the registration succeeds. The dialog's button returns to the
        // log-in screen with action register, and from then on the new user's log-in is no longer
        // refused.
        code.setText(routes.smsCode(phone));
        reg.findViewById(R.id.registerscreen_id_register).performClick();
        waitFor("registered dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reg.getString(R.string.dlg_error_mob_register_ok).equals(latestDialogMessage());
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button).performClick();
        Intent back = startedOf(reg, LoginActivity.class, "login");
        assertEquals("register", back.getStringExtra("action"));
        assertFalse(CommonUtils.loginRequest("newuser", "secret77", "", reg).contains("CO103"));
        c.destroy();
    }

    // Forgot password: code, new password, then only the new password logs in.
    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        ActivityController<ForgetPasswordMobActivity> c =
                Robolectric.buildActivity(ForgetPasswordMobActivity.class).setup();
        final ForgetPasswordMobActivity fp = c.get();
        // The done dialog must mention demo, so this is the number the stub server holds for that
        // user.
        final String phone = "13800000000";
        sendCode(fp, R.id.forgetpwdscreen_id_input_phonenum_mob, R.id.forgetpwdscreen_id_send_verify, phone);
        waitFor("sms code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return routes.smsCode(phone) != null;
            }
        });
        ((EditText) fp.findViewById(R.id.forgetpwdscreen_input_verify_code)).setText(routes.smsCode(phone));
        ((EditText) fp.findViewById(R.id.resetpwdscreen_id_new_password)).setText("brandnew1");
        ((EditText) fp.findViewById(R.id.resetpwdscreen_id_confirm_password)).setText("brandnew1");
        fp.findViewById(R.id.forget_pwd_screen_confirm).performClick();
        waitFor("done dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String msg = latestDialogMessage();
                return msg != null && msg.contains("demo");
            }
        });
        // Confirming the dialog returns to log-in. The new password is saved locally, and the stub
        // server refuses the old one with CO103 while accepting the new one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button).performClick();
        startedOf(fp, LoginActivity.class, "login");
        assertEquals("brandnew1", pref("password"));
        assertTrue(CommonUtils.loginRequest("demo", "demo123", "", fp).contains("CO103"));
        assertFalse(CommonUtils.loginRequest("demo", "brandnew1", "", fp).contains("CO103"));
        c.destroy();
    }

    // The main tabs; "tohome" leaves the forum tab; "kill" closes the registered screens.
    @Test
    public void mainShowsTabsAndReactsToHomeAndKillBroadcasts() throws Exception {
        // A saved log-in is put in place before Main is built, as an earlier log-in would have
        // left it.
        PhonePcPrefs.saveString("user_name", "demo", RuntimeEnvironment.getApplication());
        PhonePcPrefs.saveString("password", "demo123", RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // main.tabHost is read directly. Its shadow must know all four tab tags, and the first,
        // tabYunpc, is current after start.
        for (String tag : new String[]{"tabYunpc", "tabFriends", "tabMall", "tabMine"}) {
            assertNotNull(tag, shadowOf(main.tabHost).getSpecByTag(tag));
        }
        assertEquals("tabYunpc", main.tabHost.getCurrentTabTag());

        // The tohome broadcast switches back to tabYunpc when tabFriends is current but leaves
        // tabMall as it is; idleMainLooper delivers each broadcast before the check.
        main.tabHost.setCurrentTabByTag("tabFriends");
        main.sendBroadcast(new Intent("com.lornelia.tohome"));
        ShadowLooper.idleMainLooper();
        assertEquals("tabYunpc", main.tabHost.getCurrentTabTag());

        main.tabHost.setCurrentTabByTag("tabMall");
        main.sendBroadcast(new Intent("com.lornelia.tohome"));
        ShadowLooper.idleMainLooper();
        assertEquals("tabMall", main.tabHost.getCurrentTabTag());

        // A HelpActivity built now must be finished by the kill broadcast along with Main.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        main.sendBroadcast(new Intent("com.lornelia.kill"));
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertTrue(help.isFinishing());
    }

    // The tabYunpc screen lists the logged-in user's VOI and VDI packages from the login answer.
    @Test
    public void cloudPcTabListsTheUsersPackages() throws Exception {
        PhonePcPrefs.saveString("user_name", "demo", RuntimeEnvironment.getApplication());
        PhonePcPrefs.saveString("password", "demo123", RuntimeEnvironment.getApplication());
        // The demo log-in is saved first so the screen has credentials for its request. The
        // adapter is filled later, so the test waits for two entries, VOI at index 0 and VDI at
        // index 1, and checks the VDI caption the stub server gives.
        YunComputerActivity yun = Robolectric.buildActivity(YunComputerActivity.class).setup().get();
        final android.widget.ListView list = (android.widget.ListView) yun.findViewById(R.id.yuncomputer_screen_id_list);
        waitFor("packages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 2;
            }
        });
        com.lornelia.entities.CloudPackage vdi = (com.lornelia.entities.CloudPackage) list.getAdapter().getItem(1);
        assertEquals("豪华云电脑", vdi.getVdiPackage().getStrCaption());
    }

    // The help pages page through; the last page closes on a tap, back before it does not.
    @Test
    public void helpPagesCloseOnTheLastPage() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = (ViewPager) help.findViewById(R.id.helpscreen_id_viewpager);
        // Four help pages are expected, and a Back key on the first page must not finish the
        // screen.
        assertEquals(4, pager.getAdapter().getCount());

        help.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(help.isFinishing());

        // Pages 1 to 3 are selected without animation, with the looper idled each time so the
        // pager settles. The loop ends on index 3, the last page.
        for (int i = 1; i < 4; i++) {
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, pager.getCurrentItem());
        // The pager holds only some pages as children, and their order need not follow page order,
        // so every child is tapped. Afterwards the screen must be finishing, which the tap on the
        // last page brings about.
        View last = pager.getChildAt(pager.getChildCount() - 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        assertTrue(help.isFinishing());
        assertNotNull(last);
    }
}
