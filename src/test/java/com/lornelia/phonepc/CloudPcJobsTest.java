/*
 * Robolectric tests that open YunComputerActivity against a stub server carrying the PhonePc
 * routes, tap rows of its two-package list and items of their popup menus, and check the dialogs,
 * toasts and started intents as well as the state the routes record. startServer saves demo
 * credentials, grants external storage writes, clears FORCE_UPDATE, and uses reflection to reset
 * the InstallUtil instance and the FileProvider root cache, because both would otherwise keep
 * state from an earlier test's application. Tests change route state, such as vdiState, resetsLeft
 * or points, between taps to steer which branch the next tap takes. The dialog and
 * started-activity helpers come from OldUiJobsTest.
 */
package com.lornelia.phonepc;

import static com.lornelia.base.StandIn.waitFor;
import static com.lornelia.phonepc.OldUiJobsTest.latestDialogMessage;
import static com.lornelia.phonepc.OldUiJobsTest.startedOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.base.StandIn;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.InstallUtil;
import com.lornelia.utils.PhonePcPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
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

import java.io.File;
import java.lang.reflect.Field;

import standin.server.PhonePcRoutes;
import standin.server.StubServer;

/** The cloud-PC tab's jobs, run from YunComputerActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudPcJobsTest {
    private StubServer server;
    private PhonePcRoutes routes;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The lambda installs the PhonePc routes and keeps their handle, which the tests use both
        // to set up responses and to read recorded state.
        server = StandIn.start(s -> routes = PhonePcRoutes.install(s));
        PhonePcPrefs.saveString("user_name", "demo", app);
        PhonePcPrefs.saveString("password", "demo123", app);
        // The connect test expects RemoteRdp.apk to be written to external storage, so the write
        // permission is granted for every test.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A static flag that the temporary-server test expects to turn true, so each test starts
        // with it false.
        AppConstants.FORCE_UPDATE = false;
        // InstallUtil keeps the first context it is given; each test has a new application.
        Field instance = InstallUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field makes InstallUtil start over with this test's application.
        instance.set(null, null);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps the roots it read first; each test has its own external storage directory. */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        StandIn.stop(server);
    }

    /**
     * Registers a package with the RDP client's package name and version code 64, so the activity
     * treats the client as installed; tests that need the install prompt skip this call.
     */
    static void installRdpClient() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = CommonUtils.RDP_PACKAGE;
        info.versionCode = 64;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CommonUtils.RDP_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static YunComputerActivity yun() throws Exception {
        YunComputerActivity yun = Robolectric.buildActivity(YunComputerActivity.class).setup().get();
        final ListView list = (ListView) yun.findViewById(R.id.yuncomputer_screen_id_list);
        // Waits for the package list to be fetched and shown with two rows, VOI at 0 and VDI at 1,
        // before any test taps them.
        waitFor("packages", () -> list.getAdapter().getCount() == 2);
        return yun;
    }

    /** Taps package row (0 VOI, 1 VDI) and returns its menu popup's content. */
    private android.view.View menuOf(YunComputerActivity yun, int row) {
        ListView list = (ListView) yun.findViewById(R.id.yuncomputer_screen_id_list);
        // Builds the row view through the adapter and clicks it, which opens the row's popup menu;
        // the popup is then read back from the shadow application.
        list.getAdapter().getView(row, null, list).performClick();
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private void menu(YunComputerActivity yun, int row, int item) {
        ((GridView) menuOf(yun, row).findViewById(R.id.menuscreen_id_gv)).performItemClick(null, item, item);
    }

    /**
     * Drains the activity's queue of started intents and discards those for other packages,
     * matching on the component's package or else on the explicit package; it returns the first
     * intent for the RDP client, and waitFor fails if none arrives.
     */
    static Intent rdpIntent(final Activity from) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor("intent to the RDP client", () -> {
            Intent i;
            while ((i = shadowOf(from).getNextStartedActivity()) != null) {
                String pkg = i.getComponent() != null ? i.getComponent().getPackageName() : i.getPackage();
                if (CommonUtils.RDP_PACKAGE.equals(pkg)) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void waitForToast(final String text) throws Exception {
        // Polls until the latest toast text equals the expected text, since most results arrive
        // after an asynchronous request.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * One entry of the randomapps list, listed at version 3, with its page and APK URLs under the
     * stub server's base URL.
     */
    private static JSONObject recommended(String id, String name, String pkg, String base) throws Exception {
        return new JSONObject().put("id", id).put("appname", name).put("pngpath", "").put("desc", name)
                .put("url", base + "phonepc/forum").put("version", "3").put("package_name", pkg)
                .put("apk_url", base + "phonepc/app.apk");
    }

    // The banners (a tap opens the page) and, after the first start, one recommended app the user
    // does not have up to date.
    @Test
    public void bannersAndARecommendedAppAreShown() throws Exception {
        String base = server.getBaseUrl();
        // One banner with click_type 1, whose URL the banner tap is expected to open.
        routes.setList("banners", new JSONArray().put(new JSONObject().put("id", "1").put("title", "新品")
                .put("description", "").put("pic", "").put("click_type", "1").put("url", base + "phonepc/mall")));
        routes.setList("randomapps", new JSONArray().put(recommended("6", "旧应用", "com.example.old", base))
                .put(recommended("7", "云笔记", "com.example.note", base)));
        // The old app is installed at version code 5 against its listed version 3, so only the
        // note app is expected in the recommendation dialog.
        PackageInfo old = new PackageInfo();
        old.packageName = "com.example.old";
        old.versionCode = 5;
        shadowOf(app.getPackageManager()).installPackage(old);
        // Marks the first start as already done, which the recommendation needs before it is
        // shown.
        PhonePcPrefs.saveString("randomAppsIsFirst", "0", app);

        YunComputerActivity yun = yun();
        waitFor("recommended app", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView title = d == null ? null : (TextView) d.findViewById(R.id.recommend_screen_id_title);
            return title != null && "云笔记".equals(title.getText().toString());
        });
        // The stub records a view of app 7 once the dialog has been shown.
        waitFor("view reported", () -> routes.recommendClicks().contains("7:view"));
        android.app.Fragment cycle = yun.getFragmentManager().findFragmentById(R.id.yuncomputer_cycle_viewpager_content);
        // The banner pager is the first child of the cycle fragment's root view, and it must hold
        // one page before it can be tapped.
        final android.view.ViewGroup pager = (android.view.ViewGroup) ((android.view.ViewGroup) cycle.getView()).getChildAt(0);
        waitFor("banner", () -> pager.getChildCount() == 1);
        pager.getChildAt(0).performClick();
        assertEquals(base + "phonepc/mall", startedOf(yun, WebViewActivity.class, "banner page").getStringExtra("url"));
    }

    // Without the RDP client the install dialog offers the bundled one; with it, VDI (state asked)
    // and VOI (temporary state and login asked) packages go to the client with user, password, server, port.
    @Test
    public void connectOffersTheClientInstallThenHandsPackagesToIt() throws Exception {
        YunComputerActivity yun = yun();
        // VDI connect without the client installed: the install prompt is expected instead of a
        // connection.
        menu(yun, 1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(yun.getString(R.string.cloud_computer_screen_install_hint), latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        Intent install = shadowOf(yun).getNextStartedActivity();
        // The install intent carries the APK MIME type, and the bundled client must already have
        // been copied to external storage.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RemoteRdp.apk").exists());

        installRdpClient();
        menu(yun, 1, 0);
        Intent vdi = rdpIntent(yun);
        assertEquals("demo", vdi.getStringExtra("username"));
        // The VDI password comes from the stub's package data, not from the saved login password.
        assertEquals("vdi-pass", vdi.getStringExtra("password"));
        assertEquals("127.0.0.1", vdi.getStringExtra("server"));
        assertEquals("3389", vdi.getStringExtra("port"));

        // State 7 is expected to give the restarting toast and to start no client.
        routes.user("demo").packages.get(1).vdiState = "7";
        menu(yun, 1, 0);
        waitForToast(yun.getString(R.string.yunpc_screen_vdi_state_restarting));
        assertEquals(null, shadowOf(yun).getNextStartedActivity());

        // VOI connect uses the user name with suffix _1001 and the saved password demo123.
        menu(yun, 0, 0);
        Intent voi = rdpIntent(yun);
        assertEquals("demo_1001", voi.getStringExtra("username"));
        assertEquals("demo123", voi.getStringExtra("password"));
        assertEquals("127.0.0.1", voi.getStringExtra("server"));
    }

    // A stopped VDI is booted; a VOI whose server is down is offered a temporary one (status 103).
    @Test
    public void connectBootsAStoppedVdiAndOffersATemporaryServer() throws Exception {
        installRdpClient();
        YunComputerActivity yun = yun();
        // State 4 is expected to be booted, after which the stub reports state 2.
        routes.user("demo").packages.get(1).vdiState = "4";
        menu(yun, 1, 0);
        waitForToast(yun.getString(R.string.setting_screen_boot_ok));
        assertEquals("2", routes.user("demo").packages.get(1).vdiState);

        // With the VOI server down, the offer of a temporary server is expected; accepting it
        // connects as demo_1001, saves that name and sets FORCE_UPDATE.
        routes.user("demo").packages.get(0).serverDown = true;
        menu(yun, 0, 0);
        waitFor("temporary offer", () -> latestDialogMessage() != null && latestDialogMessage().contains("临时"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        assertEquals("demo_1001", rdpIntent(yun).getStringExtra("username"));
        assertTrue(AppConstants.FORCE_UPDATE);
        assertEquals("demo_1001", PhonePcPrefs.getString("temporaryName", app));
    }

    // VOI reset (restore count asked first; none left is refused), VDI reset, the info dialog.
    @Test
    public void menuResetsBothKindsAndShowsThePackageInfo() throws Exception {
        final YunComputerActivity yun = yun();
        menu(yun, 0, 2);
        // The VOI reset prompt appears only after the restore count has been fetched, hence the
        // wait.
        waitFor("reset prompt", () -> yun.getString(R.string.dlg_system_reset).equals(latestDialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        final String done = yun.getString(R.string.systemreset_screen_reset_success_need_login_again);
        waitFor("reset done", () -> done.equals(latestDialogMessage()));
        assertEquals(2, routes.user("demo").packages.get(0).resetsLeft);
        // With no resets left, the next VOI reset is refused with a toast.
        routes.user("demo").packages.get(0).resetsLeft = 0;
        menu(yun, 0, 2);
        waitForToast(yun.getString(R.string.menuscreen_reset_num_null));

        menu(yun, 1, 2);
        // The VDI reset prompt is shown at once, with no count fetched first.
        assertEquals(yun.getString(R.string.dlg_system_reset), latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        // The completion text comes from the stub's reply and includes the remaining count.
        waitFor("VDI reset done", () -> "系统还原已开始，剩余 2 次".equals(latestDialogMessage()));

        menu(yun, 1, 3);
        // Menu item 3 on the VDI row opens the info dialog, whose server field shows the stub's
        // address.
        TextView server = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.account_info_screen_id_server);
        assertEquals("127.0.0.1", server.getText().toString());
    }

    // Rename (an empty name is refused before any request), VDI restart, VOI logout, renewal page.
    @Test
    public void menuRenamesRestartsAndLogsOut() throws Exception {
        YunComputerActivity yun = yun();
        // Rename is a separate view in the popup, not one of the grid items.
        menuOf(yun, 0).findViewById(R.id.menuscreen_id_rename_lnrlyt).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = (EditText) rename.findViewById(R.id.dlg_edittext);
        name.setText("  ");
        rename.findViewById(R.id.dlg_btn_confirm).performClick();
        // A whitespace-only name is refused with a toast, and the dialog stays open for a new
        // entry.
        assertEquals(yun.getString(R.string.yuncomputer_screen_input_not_null), ShadowToast.getTextOfLatestToast());
        assertTrue(rename.isShowing());
        name.setText("我的电脑");
        rename.findViewById(R.id.dlg_btn_confirm).performClick();
        waitForToast("重命名成功");
        // The new caption must reach the stub's package data.
        assertEquals("我的电脑", routes.user("demo").packages.get(0).caption);

        // State 2 lets VDI restart succeed.
        routes.user("demo").packages.get(1).vdiState = "2";
        menu(yun, 1, 1);
        waitForToast(yun.getString(R.string.setting_screen_restart_OK));

        menu(yun, 0, 1);
        waitForToast(yun.getString(R.string.yunpc_screen_loginout_success));

        // VOI item 3 opens the renewal page with the buy URL, the buyOrRenewal action and the
        // product code.
        menu(yun, 0, 3);
        Intent renew = startedOf(yun, WebViewActivity.class, "renewal page");
        assertEquals(server.getBaseUrl() + "phonepc/buy", renew.getStringExtra("url"));
        assertEquals("buyOrRenewal", renew.getStringExtra("action"));
        assertEquals("VPS01", renew.getStringExtra("productCode"));
        // Starting WebViewActivity with the captured intent checks that it comes up with those
        // extras.
        Robolectric.buildActivity(WebViewActivity.class, renew).setup();
    }

    // The guest package fetches the test account and connects; with too few points (status 102)
    // ChangeTimeActivity opens.
    @Test
    public void guestPackageConnectsOrOpensChangeTime() throws Exception {
        installRdpClient();
        final YunComputerActivity yun = yun();
        yun.findViewById(R.id.yuncomputer_screen_id_test_package).performClick();
        Intent rdp = rdpIntent(yun);
        assertEquals("guest_demo", rdp.getStringExtra("username"));
        // The guest password is g followed by the stub user's invite code.
        assertEquals("g" + routes.user("demo").inviteCode, rdp.getStringExtra("password"));

        // The guest menu's exchange-server entry asks for another server.
        yun.findViewById(R.id.yuncomputer_screen_id_test_menu).performClick();
        ((GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.menuscreen_id_gv))
                .performItemClick(null, 1, 1);
        // Waits for the exchange prompt, then confirms it and expects the success toast.
        waitFor("exchange prompt", () -> yun.getString(R.string.yuncomputer_screen_exchange_server_tips)
                .equals(latestDialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        waitForToast(yun.getString(R.string.yuncomputer_screen_exchange_server_success));

        // With no points the guest tap is expected to open ChangeTimeActivity instead of
        // connecting.
        routes.user("demo").points = 0;
        yun.findViewById(R.id.yuncomputer_screen_id_test_package).performClick();
        startedOf(yun, ChangeTimeActivity.class, "change time screen");
    }
}
