/*
 * Tests the old UI's remaining jobs under Robolectric against the stub HTTP server and its
 * phone-PC routes. It reuses pref, latestDialogMessage and startedOf from OldUiJobsTest, and the
 * RDP and file-provider helpers from CloudPcJobsTest. Before each test the server starts, the demo
 * log-in is saved, AppConstants gets RETRY_COUNT 0 and AUTO_START true, and external storage is
 * reported mounted. driveD opens the demo cloud PC's drive D, row finds a file there by name, and
 * onWifi makes Wi-Fi the active network; the download and video tests build on these. Each test
 * acts on a screen and then polls with waitFor for texts, files, intents or server records.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.utils.VersionManager;
import com.lornelia.base.StandIn;
import com.lornelia.entities.DownloadItem;
import com.lornelia.entities.DownloadList;
import com.lornelia.entities.DownloadService;
import com.lornelia.utils.AppConstants;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import standin.server.PhonePcRoutes;
import standin.server.StubServer;

/** The old UI's remaining jobs: experience, recharge, points exchange, about, boot resume, video, share. */
@RunWith(RobolectricTestRunner.class)
public class OldUiRestJobsTest {
    private StubServer server;
    private PhonePcRoutes routes;
    /**
     * The Robolectric application, used as context for preferences, system services, files and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = StandIn.start(s -> routes = PhonePcRoutes.install(s));
        // Each test starts with the demo log-in saved, as an earlier log-in leaves it.
        PhonePcPrefs.saveString("user_name", "demo", app);
        PhonePcPrefs.saveString("password", "demo123", app);
        AppConstants.RETRY_COUNT = 0;
        AppConstants.AUTO_START = true;
        // Storage is reported mounted because the update, download and boot tests write under the
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CloudPcJobsTest.forgetFileProviderRoots();
    }

    @After
    public void stopServer() {
        StandIn.stop(server);
    }

    /**
     * Builds an activity with its default intent and takes it through setup.
     */
    private static <T extends Activity> T build(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Mobile data is shown as disconnected and Wi-Fi as the active, connected network, so any
     * check of the connection type made by the file screens sees Wi-Fi.
     */
    private void onWifi() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens drive D of the demo user's cloud PC (as the drive row of the root listing does). */
    private FileListActivity driveD() throws Exception {
        String user = "demo_1001";
        Intent open = new Intent(app, FileListActivity.class).putExtra("user_name", user)
                .putExtra("rdp_server", "127.0.0.1").putExtra("web_port", "" + server.getPort())
                .putExtra("fatherdir", "VMDIR/" + user + "/D/");
        FileListActivity folder = Robolectric.buildActivity(FileListActivity.class, open).setup().get();
        final ListView files = (ListView) folder.findViewById(R.id.cloud_computer_screen_listview);
        waitFor("files of D", () -> files.getAdapter() != null && files.getAdapter().getCount() == 2);
        return folder;
    }

    /**
     * Builds each row afresh from the adapter, with no recycled view, and returns the first whose
     * file-name text matches; a click on it runs the listeners the adapter set. A missing name
     * fails the test with AssertionError.
     */
    private static View row(FileListActivity folder, String name) {
        ListView files = (ListView) folder.findViewById(R.id.cloud_computer_screen_listview);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            View row = files.getAdapter().getView(i, null, files);
            if (name.equals(((TextView) row.findViewById(R.id.item_file_name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    // Experience: the banner's title shows, the progress runs with the polled status's text, and when
    // the status gives the guest account the session goes to the RDP client.
    @Test
    public void experienceShowsBannerAndProgressThenConnects() throws Exception {
        // The stub server's banners list gets one entry titled 新品, with an empty description,
        // picture and url.
        routes.setList("banners", new JSONArray().put(new JSONObject().put("id", "1").put("title", "新品")
                .put("description", "").put("pic", "").put("click_type", "1").put("url", "")));
        CloudPcJobsTest.installRdpClient();
        ExperienceProcessActivity exp = build(ExperienceProcessActivity.class);
        final ViewGroup banner = (ViewGroup) exp.findViewById(R.id.banner_experience_process);
        // The banner view's second child is the title TextView, filled once the banners request is
        // answered.
        waitFor("banner title", () -> "新品".equals(((TextView) banner.getChildAt(1)).getText().toString()));
        final TextView message = (TextView) exp.findViewById(R.id.tv_message_experience_process);
        waitFor("queued status", () -> message.getText().toString().startsWith("正在排队分配体验电脑…"));
        Intent rdp = CloudPcJobsTest.rdpIntent(exp);
        assertEquals("guest_demo", rdp.getStringExtra("username"));
        assertEquals("g" + routes.user("demo").inviteCode, rdp.getStringExtra("password"));
        assertEquals("127.0.0.1", rdp.getStringExtra("server"));
        assertEquals("3389", rdp.getStringExtra("port"));
        ShadowLooper.idleMainLooper();
        assertEquals(100, ((ProgressBar) exp.findViewById(R.id.pb_experience_process)).getProgress());
        assertTrue(exp.isFinishing());
    }

    // Recharge shows the user's name and yundou from the user-info request; ChangeIntegral shows
    // points and yundou.
    @Test
    public void rechargeAndChangeIntegralShowTheBalances() throws Exception {
        // The balances are set on the stub server's demo user before the screens ask for them.
        // Recharge also saves the invite code from its answer under user_invite_code.
        routes.user("demo").yundou = 7;
        routes.user("demo").points = 250;
        final RechargeActivity recharge = build(RechargeActivity.class);
        waitFor("yundou", () -> "7".equals(text(recharge, R.id.recharge_screen_id_yundou)));
        assertEquals("demo", text(recharge, R.id.recharge_screen_id_name));
        assertEquals(routes.user("demo").inviteCode, pref("user_invite_code"));

        final ChangeIntegralActivity change = build(ChangeIntegralActivity.class);
        waitFor("balances", () -> "250".equals(text(change, R.id.integral_exchange_screen_integralremainder))
                && "7".equals(text(change, R.id.integral_exchange_screen_yundouremainder)));
    }

    // About: the version shows; the update check says "latest", then offers 410, which downloads and
    // goes to the installer.
    @Test
    public void aboutShowsVersionAndChecksForUpdates() throws Exception {
        final AboutUsActivity about = build(AboutUsActivity.class);
        // The version text holds 4.0.9. With nothing newer on the stub server, the first check
        // ends in the latest-version toast.
        assertTrue(text(about, R.id.aboutus_screen_id_version).contains("4.0.9"));
        about.findViewById(R.id.aboutus_screen_id_check_update).performClick();
        final String latest = about.getString(R.string.versioninfo_screen_dlg_lastest);
        waitFor("latest", () -> latest.equals(ShadowToast.getTextOfLatestToast()));

        // Once the server advertises 410, the check shows the new-version dialog. Its update
        // button downloads the apk to download/DL_CLOUD_COMPUTER.apk under external storage, then
        // starts an activity with the package-archive type, which is the installer.
        routes.setLatestVersion(410, false);
        about.findViewById(R.id.aboutus_screen_id_check_update).performClick();
        waitFor("optional update", () -> "发现新版本 410".equals(latestDialogMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        waitFor("installer", () -> {
            Intent i = shadowOf(about).getNextStartedActivity();
            return i != null && "application/vnd.android.package-archive".equals(i.getType());
        });
        assertTrue(new File(Environment.getExternalStorageDirectory(), "download/DL_CLOUD_COMPUTER.apk").length() > 0);
    }

    // Boot: a download queued before the phone went off (stored with no sizes yet, 8000 bytes on disk)
    // is loaded again and resumed with a ranged request to its end.
    @Test
    public void bootResumesAnInterruptedDownload() throws Exception {
        // DownloadList is a singleton, so it is emptied first; item 0 below is then the one this
        // tap queues.
        DownloadList.getInstance().getListDownloadItems().clear();
        // External storage is given 1000 blocks, all free and available, so a free-space check
        // finds room for the 20000-byte file.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        onWifi();
        FileListActivity folder = driveD();
        // Tapping the file row's open button queues the download, and the save folder is read from
        // the queued item.
        row(folder, PhonePcRoutes.FILE_NAME).findViewById(R.id.item_file_open).performClick();
        DownloadItem queued = DownloadList.getInstance().getListDownloadItems().get(0);
        String path = "VMDIR/demo_1001/D/" + PhonePcRoutes.FILE_NAME;
        // The first 8000 bytes the stub server serves for this path are written as the part
        // fetched before the interruption. Parent folders are made first because the save folder
        // may not exist yet.
        final File saved = new File(queued.getStrSaveFatherPath(), PhonePcRoutes.FILE_NAME);
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            out.write(Arrays.copyOf(PhonePcRoutes.fileBytes(path), 8000));
        }
        // The phone goes off before the service ran: the process and its list are gone.
        while (shadowOf(app).getNextStartedService() != null) {
            // dropped
        }
        DownloadList.getInstance().getListDownloadItems().clear();

        // The boot broadcast is delivered by idling the looper. Robolectric only records started
        // services, so each one is built and run by hand through create and startCommand.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        }
        // The item reloaded from storage is loading, and the wait ends at progress 500 with the
        // file at its full 20000 bytes. The range starts at 8000, the length already on disk,
        // giving bytes=8000-20000. The whole file must match the served bytes, so the new part was
        // appended after the kept 8000.
        final DownloadItem item = DownloadList.getInstance().getListDownloadItems().get(0);
        assertEquals(DownloadItem.STATE_LOADING, item.getnState());
        waitFor("resumed to the end", () -> item.getnProgress() == 500 && saved.length() == 20000);
        assertArrayEquals(PhonePcRoutes.fileBytes(path), Files.readAllBytes(saved.toPath()));
        assertTrue(routes.fileRequests().contains(path + " bytes=8000-20000"));
    }

    // Video: without the player library the first tap offers it and it is fetched from the address the
    // player SDK gives; then the video opens in the player with its address on the file host and starts.
    @Test
    public void videoInstallsThePlayerThenOpensAndStarts() throws Exception {
        // Wi-Fi is set, and the player library is deleted from the files folder so the first tap
        // on the video finds it missing. The player SDK's download address is pointed at
        // player.zip on the stub server.
        onWifi();
        final File lib = new File(app.getFilesDir(), "libcyberplayer.so");
        lib.delete();
        VersionManager.setDownloadUrl(server.getBaseUrl() + "phonepc/player.zip");
        FileListActivity folder = driveD();
        // Tapping the video row itself, not its open button, shows the install hint. The dialog's
        // update button fetches the library into the files folder, which BVideoView is then told
        // to use for native libraries.
        row(folder, PhonePcRoutes.VIDEO_NAME).performClick();
        assertEquals(folder.getString(R.string.file_list_screen_install_hint), latestDialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_btn_update).performClick();
        waitFor("player library", () -> lib.length() > 0);
        assertEquals(app.getFilesDir().getAbsolutePath(), BVideoView.getNativeLibsDirectory());

        row(folder, PhonePcRoutes.VIDEO_NAME).performClick();
        Intent play = startedOf(folder, VideoViewPlayingActivity.class, "player");
        String url = "http://127.0.0.1:" + server.getPort() + "/VMDIR/demo_1001/D/" + PhonePcRoutes.VIDEO_NAME;
        assertEquals(url, play.getDataString());

        VideoViewPlayingActivity player = Robolectric.buildActivity(VideoViewPlayingActivity.class, play).setup().get();
        // The player screen's content view has its VideoView as first child. The shadow never
        // prepares media, so the prepared listener is called by hand, and the video must then be
        // started.
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // a downloaded copy plays from the download list at folder/name
        File saved = new File(app.getFilesDir(), "D");
        saved.mkdirs();
        new FileOutputStream(new File(saved, PhonePcRoutes.VIDEO_NAME)).close();
        // The file is created empty because only its path matters here. The list is cleared and
        // holds this one complete item, so row 0 is this item.
        DownloadItem item = new DownloadItem(PhonePcRoutes.VIDEO_NAME, url, "mp4", saved.getPath());
        item.setnState(DownloadItem.STATE_COMPLETE);
        DownloadList.getInstance().getListDownloadItems().clear();
        DownloadList.getInstance().getListDownloadItems().add(item);
        DownloadListActivity downloads = build(DownloadListActivity.class);
        ListView rows = (ListView) downloads.findViewById(R.id.listview_download);
        rows.getAdapter().getView(0, null, rows).performClick();
        assertEquals(saved.getPath() + File.separator + PhonePcRoutes.VIDEO_NAME,
                startedOf(downloads, VideoViewPlayingActivity.class, "player for the download").getDataString());
    }

    // Share: from Mine's "earn points" the points screen's share button shows the user's invite code;
    // copy puts the invitation with the code on the clipboard, share hands it to the system.
    @Test
    public void shareCodeShowsTheInviteCodeAndCopiesAndSharesIt() throws Exception {
        MineActivity mine = build(MineActivity.class);
        final String code = routes.user("demo").inviteCode;
        // Mine saves demo's invite code from the stub server, and the wait confirms this before
        // the menu is used.
        waitFor("invite code saved", () -> code.equals(pref("user_invite_code")));
        ListView menu = (ListView) mine.findViewById(R.id.system_screen_id_listview);
        // Menu position 1 opens the points screen, which is built from the started intent. The
        // share-text preference must be filled before the share button is used.
        menu.performItemClick(null, 1, 1);
        final IntegralActivity integral = Robolectric.buildActivity(IntegralActivity.class,
                startedOf(mine, IntegralActivity.class, "points screen")).setup().get();
        waitFor("share text saved", () -> !pref("valueShareCopyContent").isEmpty());
        integral.findViewById(R.id.magic_box_screen_id_share_points).performClick();
        ShareCodeYunActivity share = Robolectric.buildActivity(ShareCodeYunActivity.class,
                startedOf(integral, ShareCodeYunActivity.class, "share screen")).setup().get();

        // The share page's root layout holds the code text at child 0, the copy button at child 1
        // and the share button at child 2. The invitation is a fixed prefix followed by the code.
        ViewGroup page = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("我的邀请码：" + code, ((TextView) page.getChildAt(0)).getText().toString());
        String invitation = "注册时填写我的邀请码：" + code;
        ((Button) page.getChildAt(1)).performClick();
        // Copy puts the invitation on the clipboard and shows the copy-success toast.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invitation, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(share.getString(R.string.sharecode_screen_copy_success), ShadowToast.getTextOfLatestToast());
        ((Button) page.getChildAt(2)).performClick();
        // Share starts a chooser; the ACTION_SEND intent it wraps under EXTRA_INTENT carries the
        // invitation as EXTRA_TEXT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(invitation, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
