/*
 * Robolectric tests that drive the old UI's activities against a stub HTTP server. Each test
 * builds the screen that starts a job, clicks its views and waits for the asynchronous results. It
 * then checks the UI (toasts, dialogs, started intents, list adapters) against the server-side
 * state that PhonePcRoutes keeps. startServer runs before every test: it installs fresh routes and
 * saves the demo credentials. stopServer shuts the server down afterwards, and tests reset any
 * static state they touch themselves. Helpers build activities, poll for toasts and the installer
 * intent, send push broadcasts and run queued download services by hand.
 */
package com.lornelia.phonepc;

import static com.lornelia.base.StandIn.waitFor;
import static com.lornelia.phonepc.OldUiJobsTest.latestDialogMessage;
import static com.lornelia.phonepc.OldUiJobsTest.pref;
import static com.lornelia.phonepc.OldUiJobsTest.startedOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadList;
import com.lornelia.entities.DownloadService;
import com.lornelia.entities.PushMessage;
import com.lornelia.entities.SaveMsg;
import com.lornelia.entities.VOIPackage;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.AppInitializer;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.DefaultErrorActivity;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.PhonePcPrefs;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.server.PhonePcRoutes;
import standin.server.StubServer;

/** The old UI's points, account, file, push and crash-screen jobs, each from the screen that starts it. */
@RunWith(RobolectricTestRunner.class)
public class OldUiAccountFilesTest {
    /**
     * A new stub server is started for every test and stopped after it, so no request log or user
     * state carries over between tests.
     */
    private StubServer server;
    /**
     * Set from inside the install callback given to StandIn.start; it holds the server-side users,
     * points, SMS codes, versions and file request log that the assertions read.
     */
    private PhonePcRoutes routes;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // routes is assigned by the callback, so it is usable as soon as start returns.
        server = StandIn.start(s -> routes = PhonePcRoutes.install(s));
        // These credentials belong to the demo user that the routes serve, and the screens read
        // them from prefs when they call the server.
        PhonePcPrefs.saveString("user_name", "demo", app);
        PhonePcPrefs.saveString("password", "demo123", app);
        // Static setting shared by the whole process, so it is set again before each test.
        AppConstants.RETRY_COUNT = 0;
        // Clears static file-provider state through another test class's helper, since it would
        // otherwise outlive the previous test.
        CloudPcJobsTest.forgetFileProviderRoots();
    }

    @After
    public void stopServer() {
        StandIn.stop(server);
    }

    /**
     * setup() takes the activity through create, start and resume, so views exist and any loading
     * it starts on resume has been triggered.
     */
    private static <T extends Activity> T build(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static void waitForToast(final String text) throws Exception {
        // Polls until the latest toast equals the text exactly; a toast shown earlier but replaced
        // since does not count.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Pops this activity's started intents until one carries the APK MIME type; any other intents
     * popped on the way are consumed and lost.
     */
    private static Intent installIntent(final Activity from) throws Exception {
        // One-element array because the lambda can only capture effectively final locals but must
        // hand the intent back.
        final Intent[] found = new Intent[1];
        waitFor("installer", () -> {
            Intent i;
            // Each getNextStartedActivity call removes the intent, so later polls only see
            // activities started since.
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                if ("application/vnd.android.package-archive".equals(i.getType())) {
                    found[0] = i;
                    return true;
                }
            }
            // False makes waitFor poll again, for example while the APK is still downloading.
            return false;
        });
        return found[0];
    }

    // Points: balance and the sign-in page; 2 hours for 100 points is refused before any request,
    // 1 hour is exchanged.
    @Test
    public void integralShowsBalanceAndChangeTimeExchangesWhatThePointsAllow() throws Exception {
        final IntegralActivity integral = build(IntegralActivity.class);
        final TextView balance = (TextView) integral.findViewById(R.id.magic_box_screen_integralremainder);
        waitFor("balance", () -> "100".equals(balance.getText().toString()));
        integral.findViewById(R.id.magic_box_screen_id_sign_get_points).performClick();
        // startedOf returns the intent the screen started for that class; the sign-in page is a
        // WebViewActivity whose url extra must mention sign.
        assertTrue(startedOf(integral, WebViewActivity.class, "sign page").getStringExtra("url").contains("sign"));
        integral.findViewById(R.id.magic_box_screen_id_change_time).performClick();
        Intent toChange = startedOf(integral, ChangeTimeActivity.class, "change time");

        // Built from the intent Integral started, so ChangeTime receives the same extras as in the
        // app.
        final ChangeTimeActivity change = Robolectric.buildActivity(ChangeTimeActivity.class, toChange).setup().get();
        final TextView left = (TextView) change.findViewById(R.id.change_time_screen_integralremainder);
        waitFor("points", () -> "100".equals(left.getText().toString()));
        change.findViewById(R.id.changetime_screen_id_change_two).performClick();
        // The toast is checked right after the click without waiting, and the balance stays 100 on
        // the next line, which shows that no request was made.
        assertEquals(change.getString(R.string.changetime_screen_integral_not_enough2), ShadowToast.getTextOfLatestToast());
        assertEquals(100, routes.user("demo").points);
        change.findViewById(R.id.changetime_screen_id_change_one).performClick();
        // One hour is allowed, so a confirmation dialog appears and its update button sends the
        // exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        // The success text is formatted with the remaining points: 100 before minus 100 for one
        // hour gives 0.
        final String done = String.format(change.getString(R.string.changetime_screen_exchange_success), "0");
        waitFor("exchanged", () -> done.equals(latestDialogMessage()));
        assertEquals(0, routes.user("demo").points);

        integral.findViewById(R.id.ponits_exchange_screen_record).performClick();
        PointsRecordActivity record = Robolectric.buildActivity(PointsRecordActivity.class,
                startedOf(integral, PointsRecordActivity.class, "points record")).setup().get();
        final ListView months = (ListView) record.findViewById(R.id.ponits_record_screen_record_list);
        // The record list holds one row for the current month once the request has returned.
        waitFor("this month's records", () -> months.getAdapter() != null && months.getAdapter().getCount() == 1);
        // Rows are maps; the exchange above appears as a bonus value of -100.
        assertEquals("-100", ((java.util.Map<?, ?>) months.getAdapter().getItem(0)).get("month_bonus_value"));
    }

    // Points: 100 points make 1 yundou; more than the points allow is refused before any request.
    @Test
    public void changeYundouExchangesAtAHundredToOne() throws Exception {
        // Points are set on the server user before the screen is built, so the balance it loads is
        // 250.
        routes.user("demo").points = 250;
        final ChangeYundouActivity yundou = build(ChangeYundouActivity.class);
        final TextView points = (TextView) yundou.findViewById(R.id.change_yundou_screen_integralremainder);
        waitFor("points", () -> "250".equals(points.getText().toString()));
        EditText num = (EditText) yundou.findViewById(R.id.change_yundou_num);
        // Three yundou would cost 300 points, more than 250, so the refusal toast appears at once.
        num.setText("3");
        yundou.findViewById(R.id.change_yundou_confirm).performClick();
        assertEquals(yundou.getString(R.string.changeyundou_screen_not_enough_points), ShadowToast.getTextOfLatestToast());
        // This number is too big for an int; the test expects the same refusal rather than a
        // crash.
        num.setText("99999999999");
        yundou.findViewById(R.id.change_yundou_confirm).performClick();
        assertEquals(yundou.getString(R.string.changeyundou_screen_not_enough_points), ShadowToast.getTextOfLatestToast());
        // Two yundou cost 200 points, leaving 50; the success toast is formatted with "2" and
        // "50".
        num.setText("2");
        yundou.findViewById(R.id.change_yundou_confirm).performClick();
        waitForToast(String.format(yundou.getString(R.string.changeyundou_screen_success), "2", "50"));
        assertEquals(2, routes.user("demo").yundou);
    }

    // Points: an empty invitation code is refused; another user's code activates a package, then Login.
    @Test
    public void activatingRefusesAnEmptyCodeAndActivatesWithAnInvitation() throws Exception {
        // A second user supplies the invitation code, since the test activates with another user's
        // code.
        routes.addUser("friend", "pw", "13900002222");
        final ActivatingActivity act = build(ActivatingActivity.class);
        // With the code field still empty the toast appears synchronously.
        act.findViewById(R.id.activating_screen_id_implement).performClick();
        assertEquals(act.getString(R.string.activating_screen_null_invitation_code), ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.activating_screen_id_invitation_code)).setText(routes.user("friend").inviteCode);
        act.findViewById(R.id.activating_screen_id_implement).performClick();
        waitFor("activated", () -> act.getString(R.string.activating_screen_dlg_email_activating).equals(latestDialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button).performClick();
        // Confirming the activation dialog sends the user to Login with action "quit".
        assertEquals("quit", startedOf(act, LoginActivity.class, "login").getStringExtra("action"));
        // After activation the server holds three packages for demo.
        assertEquals(3, routes.user("demo").packages.size());
    }

    // Account: Mine masks the phone; without one it opens BindPhone (SMS code, 60 s countdown, bind).
    @Test
    public void mineMasksThePhoneAndBindPhoneBindsWithTheSmsCode() throws Exception {
        // The phone is read from prefs; "13800000000" keeps its first three and last three digits,
        // and the five in between become stars.
        PhonePcPrefs.saveString("reg_phone", "13800000000", app);
        MineActivity mine = build(MineActivity.class);
        assertEquals("138*****000", ((TextView) mine.findViewById(R.id.account_info_screen_phone)).getText().toString());

        // An empty phone makes the rebuilt Mine screen open BindPhone from its bind button.
        PhonePcPrefs.saveString("reg_phone", "", app);
        mine = build(MineActivity.class);
        mine.findViewById(R.id.account_info_screen_bind_phone).performClick();
        // The controller is kept so that the activity can be destroyed at the end of the test.
        ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class,
                startedOf(mine, BindPhoneActivity.class, "bind phone")).setup();
        final BindPhoneActivity bind = c.get();
        final String phone = "13700001111";
        ((EditText) bind.findViewById(R.id.bindphone_screen_id_input_phonenum_mob)).setText(phone);
        final TextView send = (TextView) bind.findViewById(R.id.bindphone_screen_id_send_verify);
        send.performClick();
        // The stub records the SMS code it sent for each phone; non-null means the send request
        // arrived.
        waitFor("sms code", () -> routes.smsCode(phone) != null);
        final String wait = bind.getString(R.string.forget_pwd_screen_send_time);
        // The countdown starts at 60, and only 50 to 59 followed by the wait suffix match, so this
        // waits until the text has ticked down at least once.
        waitFor("countdown", () -> send.getText().toString().matches("5\\d" + wait));
        String code = routes.smsCode(phone);
        // A second click lands while the countdown runs; the code read just before is still the
        // one entered below.
        send.performClick();
        ((EditText) bind.findViewById(R.id.bindphone_screen_id_input_verify_code)).setText(code);
        bind.findViewById(R.id.bindphone_screen_id_confirm).performClick();
        // Binding finishes the screen once the server accepts the code.
        waitFor("bound", bind::isFinishing);
        assertEquals(phone, routes.user("demo").phone);
        // The bound phone is saved to prefs as well as on the server.
        assertEquals(phone, pref("reg_phone"));
        c.destroy();
    }

    // Account: with no email the points screen's bind button opens AccountInfo, which binds one (an
    // invalid address is refused) and then shows it and the phone masked.
    @Test
    public void accountInfoBindsTheEmailAndMasksItAndThePhone() throws Exception {
        IntegralActivity integral = build(IntegralActivity.class);
        integral.findViewById(R.id.magic_box_screen_id_bindemail).performClick();
        ActivityController<AccountInfoActivity> c = Robolectric.buildActivity(AccountInfoActivity.class,
                startedOf(integral, AccountInfoActivity.class, "account info")).setup();
        final AccountInfoActivity info = c.get();
        final TextView email = (TextView) info.findViewById(R.id.account_info_screen_email);
        // With no email saved the label shows the bind prompt instead of an address.
        assertEquals(info.getString(R.string.account_info_screen_bind_email), email.getText().toString());
        info.findViewById(R.id.account_info_screen_id_email_rltlyt).performClick();
        android.app.Dialog bind = ShadowDialog.getLatestDialog();
        EditText address = (EditText) bind.findViewById(R.id.dlg_edittext);
        // An address without an @ is refused with a toast at once, and the dialog stays open, so
        // the same field is reused.
        address.setText("zhangsan");
        bind.findViewById(R.id.dlg_btn_confirm).performClick();
        assertEquals(info.getString(R.string.account_info_input_email_right), ShadowToast.getTextOfLatestToast());
        address.setText("zhangsan@example.com");
        bind.findViewById(R.id.dlg_btn_confirm).performClick();
        // The toast embeds the address the verification mail went to.
        waitForToast("验证邮件已发送到 zhangsan@example.com");

        // A fresh screen is built; the test waits until reg_email is saved in prefs, then pause
        // and resume make the labels refresh from it.
        c = Robolectric.buildActivity(AccountInfoActivity.class).setup();
        waitFor("login saved", () -> pref("reg_email").equals("zhangsan@example.com"));
        c.pause().resume();
        // The local part "zhangsan" is shown as "zhang***": five characters kept, three starred,
        // and the domain left as it is.
        assertEquals("zhang***@example.com", ((TextView) c.get().findViewById(R.id.account_info_screen_email)).getText().toString());
        assertEquals("138*****000", ((TextView) c.get().findViewById(R.id.account_info_screen_phone_txt)).getText().toString());
    }

    // Account: the quit dialog of the settings goes back to Login.
    @Test
    public void settingQuitGoesBackToLogin() throws Exception {
        SettingActivity setting = build(SettingActivity.class);
        // The quit entry is the last child of the list view's parent layout.
        ViewGroup page = (ViewGroup) setting.findViewById(R.id.setting_id_listview).getParent();
        page.getChildAt(page.getChildCount() - 1).performClick();
        assertEquals(setting.getString(R.string.cloud_computer_screen_dlg_quit_hint), latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        // Confirming quit starts Login with action "resetPwd" and finishes the settings screen.
        assertEquals("resetPwd", startedOf(setting, LoginActivity.class, "login").getStringExtra("action"));
        assertTrue(setting.isFinishing());
    }

    // Account: the update check says "latest", offers an optional update that downloads and installs,
    // and at Login a forced one downloads at once.
    @Test
    public void updateCheckNoneOptionalAndForced() throws Exception {
        // Mounted external storage lets the update download write its APK.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VersionInfoActivity version = build(VersionInfoActivity.class);
        version.findViewById(R.id.versioninfo_screen_id_checkCurrentVersion).performClick();
        // With no newer version on the server the check only shows the "latest" toast.
        waitForToast(version.getString(R.string.versioninfo_screen_dlg_lastest));

        // The server now offers version 410; false marks it as optional.
        routes.setLatestVersion(410, false);
        version.findViewById(R.id.versioninfo_screen_id_checkCurrentVersion).performClick();
        waitFor("optional update", () -> "发现新版本 410".equals(latestDialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        // Waiting for the installer intent is also waiting for the download to finish.
        installIntent(version);
        File apk = new File(Environment.getExternalStorageDirectory(), "download/DL_CLOUD_COMPUTER.apk");
        assertTrue(apk.length() > 0);

        // The server now offers version 411 and marks it as forced.
        routes.setLatestVersion(411, true);
        // The saved check time is reset before Login is built, and the test then expects Login's
        // check to report 411.
        PhonePcPrefs.saveString("check_update_time", "0", app);
        // Deleting the APK means the final length check proves a second download.
        apk.delete();
        while (shadowOf(version).getNextStartedActivity() != null) {
            // the download's last progress message and its end both open the installer
        }
        LoginActivity login = build(LoginActivity.class);
        waitFor("forced update", () -> "发现新版本 411".equals(latestDialogMessage()));
        // The forced dialog is confirmed through dlg_button rather than the update button of the
        // optional one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button).performClick();
        installIntent(login);
        assertTrue(apk.length() > 0);
    }

    /**
     * Sends a push broadcast in the app's package category, with a fixed registration id and the
     * alert; the extra is added only when not null.
     */
    private void push(String action, String alert, String extra) {
        Intent intent = new Intent(action).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "rid-42").putExtra(JPushInterface.EXTRA_ALERT, alert);
        app.sendBroadcast(extra == null ? intent : intent.putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // Idling the main looper runs the receivers before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    // Push: the registration id is kept; a notification is saved and rebroadcast; opening it shows
    // MessageActivity with the saved message.
    @Test
    public void pushKeepsTheIdSavesTheMessageAndOpensTheList() throws Exception {
        // Static message counter, reset so that earlier tests do not change the count.
        SaveMsg.nMsgCount = 0;
        push(JPushInterface.ACTION_REGISTRATION_ID, null, null);
        assertEquals("rid-42", pref("REGISTRATION_ID"));
        String page = server.getBaseUrl() + "phonepc/forum";
        // The extra is a JSON object whose url points at a page on the stub server.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "新活动上线", "{\"url\":\"" + page + "\"}");
        // A received notification sets the new-message flag to "1".
        assertEquals("1", pref("HAS_NEW_MESSAGE"));
        boolean rebroadcast = false;
        // Scans every broadcast the app sent for the rebroadcast action, in any position.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            rebroadcast |= "com.lornelia.cloud.MESSAGE_RECEIVED_ACTION".equals(i.getAction());
        }
        assertTrue(rebroadcast);
        // The opened notification carries an empty extra, so the page must come from the saved
        // message.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "新活动上线", "");
        // The receiver starts the activity from the application, so the intent is read from the
        // app's shadow.
        Intent open = shadowOf(app).getNextStartedActivity();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
        // The message list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) messages.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        PushMessage saved = (PushMessage) list.getAdapter().getItem(0);
        assertEquals("新活动上线", saved.getStrContent());
        // The saved message keeps the url from the received notification as its action parameter.
        assertEquals(page, saved.getStrActionParam());
        // Showing the list clears the new-message flag to "0".
        assertEquals("0", pref("HAS_NEW_MESSAGE"));
    }

    // The crash screen shows the details from its intent, copies them and restarts the app.
    @Test
    public void crashScreenShowsCopiesAndRestarts() throws Exception {
        // The static debug flag is saved here and put back at the end.
        boolean debug = LogUtils.isDebug;
        LogUtils.isDebug = true;
        Intent crash = new Intent(app, DefaultErrorActivity.class)
                .putExtra(AppInitializer.EXTRA_STACK_TRACE, "java.lang.IllegalStateException: boom")
                .putExtra(AppInitializer.EXTRA_RESTART_ACTIVITY, LauncherActivity.class)
                .putExtra(AppInitializer.EXTRA_CRASH_ACTION, AppInitializer.CrashAction.FINISH_ONLY);
        DefaultErrorActivity error = Robolectric.buildActivity(DefaultErrorActivity.class, crash).setup().get();
        // More info opens an alert dialog whose message contains the stack trace from the intent.
        error.findViewById(R.id.btn_more_info).performClick();
        android.app.AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(details).getMessage().toString().contains("boom"));
        // The neutral button copies the details; the looper is idled before the clipboard is read.
        details.getButton(android.app.AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("boom"));
        // Restart starts the activity class passed as EXTRA_RESTART_ACTIVITY, LauncherActivity
        // here, and finishes the crash screen.
        error.findViewById(R.id.tv_restart_app).performClick();
        assertEquals(LauncherActivity.class.getName(), shadowOf(error).getNextStartedActivity().getComponent().getClassName());
        assertTrue(error.isFinishing());
        LogUtils.isDebug = debug;
    }

    /**
     * Robolectric only queues started services, so this pops each queued intent and runs
     * DownloadService's create and startCommand on it. It loops until the queue is empty, so
     * services started meanwhile also run.
     */
    private void runStartedServices() {
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        }
    }

    // Files: the cloud PC's drives and a drive's file are listed; the file downloads (paused first,
    // then ordered for Wi-Fi on the mobile network), and MyBroadcastReceiver resumes it on Wi-Fi with
    // a ranged request to the end.
    @Test
    public void filesAreListedAndADownloadPausesThenResumesOnWifi() throws Exception {
        // The download list is a singleton; clearing it makes index 0 the item this test adds.
        DownloadList.getInstance().getListDownloadItems().clear();
        AppConstants.MAX_SESSIONS = 1;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 total, free and available blocks for the external storage directory.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // a package activated now: its files too are served, at the web port the login answer gives
        routes.addUser("friend", "pw", "13900002222");
        // The activation goes straight through CommonUtils; the package at index 1 of the parsed
        // login answer supplies the user name and web port.
        CommonUtils.activateInvitationCode(routes.user("friend").inviteCode, "demo", "demo123", "");
        VOIPackage pkg = CommonUtils.parseCloudPackages(CommonUtils.loginRequest("demo", "demo123", "", app), app)
                .get(1).getVoiPackage();
        String user = pkg.getStrUseName();
        // The server address is localhost with the package's web port, so file requests reach the
        // stub; fatherdir is the listing root.
        Intent open = new Intent(app, FileListActivity.class).putExtra("user_name", user)
                .putExtra("rdp_server", "127.0.0.1").putExtra("web_port", pkg.getStrWebPort())
                .putExtra("fatherdir", "VMDIR/" + user + "/");
        FileListActivity root = Robolectric.buildActivity(FileListActivity.class, open).setup().get();
        final ListView rootList = (ListView) root.findViewById(R.id.cloud_computer_screen_listview);
        // The root lists seven entries, and the row at index 4 is drive C.
        waitFor("drives", () -> rootList.getAdapter() != null && rootList.getAdapter().getCount() == 7);
        View drive = rootList.getAdapter().getView(4, null, rootList);
        assertEquals("本地磁盘（C:）", ((TextView) drive.findViewById(R.id.item_file_name)).getText().toString());
        drive.performClick();
        Intent toC = startedOf(root, FileListActivity.class, "drive C");
        // Opening a drive appends its letter to fatherdir.
        assertEquals("VMDIR/" + user + "/C/", toC.getStringExtra("fatherdir"));

        FileListActivity folder = Robolectric.buildActivity(FileListActivity.class, toC).setup().get();
        final ListView files = (ListView) folder.findViewById(R.id.cloud_computer_screen_listview);
        waitFor("file", () -> files.getAdapter() != null && files.getAdapter().getCount() == 1);
        // Opening the single file and confirming the dialog adds a DownloadItem to the shared
        // list.
        files.getAdapter().getView(0, null, files).findViewById(R.id.item_file_open).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button_confirm).performClick();
        final DownloadItem item = DownloadList.getInstance().getListDownloadItems().get(0);

        DownloadListActivity downloads = build(DownloadListActivity.class);
        ListView rows = (ListView) downloads.findViewById(R.id.listview_download);
        View pause = rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_file_pause);
        // The first click pauses the item.
        pause.performClick();
        assertEquals(DownloadItem.STATE_PAUSE, item.getnState());
        runStartedServices();
        // The second click, on the mobile network, shows a dialog whose order button leaves the
        // item interrupted until Wi-Fi.
        pause.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_button_order).performClick();
        assertEquals(DownloadItem.STATE_INTERRUPT, item.getnState());
        runStartedServices();
        ShadowLooper.idleMainLooper();
        // The stub has logged no file request, so nothing was fetched while the item was paused or
        // ordered.
        assertTrue(routes.fileRequests().isEmpty());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Mobile is marked disconnected and Wi-Fi active before the connectivity broadcast, which
        // MyBroadcastReceiver answers by resuming the item.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        runStartedServices();
        final File saved = new File(item.getStrSaveFatherPath(), PhonePcRoutes.FILE_NAME);
        // Polls until the progress reaches 500 and the saved file holds 20000 bytes.
        waitFor("downloaded", () -> item.getnProgress() == 500 && saved.length() == 20000);
        String path = "VMDIR/" + user + "/C/" + PhonePcRoutes.FILE_NAME;
        assertArrayEquals(PhonePcRoutes.fileBytes(path), Files.readAllBytes(saved.toPath()));
        // No bytes were saved before the resume, so the ranged request starts at 0 and runs to
        // 20000.
        assertTrue(routes.fileRequests().contains(path + " bytes=0-20000"));
    }
}
