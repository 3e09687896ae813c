/*
 * Drives the account info screen end to end against a StubServer started fresh for each test, with
 * the user signed in by signIn before each test and the server stopped after it. The first test
 * walks one screen through the nickname editor, the password form and logout. It hands each child
 * activity's result back with receiveResult, then checks both the screen and the server's
 * CloudRoutes records. The second test writes a wide PNG, feeds it to the screen as a gallery
 * pick, and checks the shown picture, the toast and the cropped and compressed files left in the
 * cache dir. The click helper advances the main looper before and after each tap, so the click
 * guard lets the tap through and the work it posts runs.
 */
package com.lornelia.cloud.app.accountinfo;

import org.robolectric.util.ReflectionHelpers;
import com.lornelia.cloud.util.ClickUtils;
import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountinfo.modifynickname.ModifyNicknameActivity;
import com.lornelia.cloud.app.changepwd.ChangePwdActivity;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.cloud.wiget.view.SimpleItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.AccountRoutes;
import standin.server.CloudRoutes;
import standin.server.StubServer;

/**
 * The account info screen of a signed-in user against the stand-in: the user's
 * info, nickname and password changes coming back, the avatar pick and upload, and logout.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoJobsTest {
    /**
     * The signed-in phone; the same value is looked up in the server's records and is expected as
     * the phone extra of the password form.
     */
    private static final String PHONE = "13800000001";
    private StubServer server;
    private CloudRoutes routes;

    @Before
    public void signIn() throws Exception {
        // the clock restarts with each test: an earlier test's tap must not count as a double tap
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        // A new server per test, so user records, sessions and SMS codes from one test never show
        // in another; routes reads and edits that server's state.
        server = StandIn.start();
        routes = CloudRoutes.of(server);
        final AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        // The callback's status stays 0 until login3 answers, so any non-zero value ends the wait,
        // and the next line tells success from failure.
        waitFor(() -> status.get() != 0);
        assertEquals(LoginMode.LoginStatusCallback.STATUS_SUCCESS, status.get());
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void showsTheUserTakesBackNicknameAndPasswordAndLogsOut() {
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        SimpleItemView nickname = screen.findViewById(R.id.accountInfoAct_nickname);
        // The tip text fills in asynchronously once the user info arrives, so the test polls for
        // the expected nickname before reading the other items.
        waitFor(() -> "云端玩家".equals(nickname.getTipText().getText().toString()));
        assertEquals("已认证", ((SimpleItemView) screen.findViewById(R.id.accountInfoAct_autonym_authentication))
                .getTipText().getText().toString());

        // nickname: the editor gets the current name and its answer shows
        click(screen, R.id.accountInfoAct_nickname);
        // The tap must start the editor for a result; the recorded IntentForResult is kept so its
        // intent can be handed back with the result.
        ShadowActivity.IntentForResult toEditor = shadow.getNextStartedActivityForResult();
        assertEquals(ModifyNicknameActivity.class.getName(), toEditor.intent.getComponent().getClassName());
        assertEquals("云端玩家", toEditor.intent.getStringExtra("nickname"));
        ModifyNicknameActivity editor = Robolectric.buildActivity(ModifyNicknameActivity.class, toEditor.intent).setup().get();
        ((EditText) editor.findViewById(R.id.modify_nickname_input)).setText("夜行者");
        editor.findViewById(R.id.modify_nickname_save).performClick();
        waitFor(editor::isFinishing);
        // Robolectric does not route a finished activity's result to its caller, so the editor's
        // result code and data are passed to the screen by hand; the shown nickname and the server
        // record are then both checked.
        shadow.receiveResult(toEditor.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("夜行者", nickname.getTipText().getText().toString());
        assertEquals("夜行者", routes.user(PHONE).nickname);

        // password: the bound phone goes to the form; its answer signs in again with the new password
        click(screen, R.id.accountInfoAct_change_pwd);
        ShadowActivity.IntentForResult toPwd = shadow.getNextStartedActivityForResult();
        assertEquals(ChangePwdActivity.class.getName(), toPwd.intent.getComponent().getClassName());
        assertEquals(PHONE, toPwd.intent.getStringExtra("phone"));
        ChangePwdActivity form = Robolectric.buildActivity(ChangePwdActivity.class, toPwd.intent).setup().get();
        form.findViewById(R.id.change_pwd_send_code).performClick();
        // The send-code tap reaches the server asynchronously, so the code is read from the
        // server's records only once one exists.
        waitFor(() -> routes.lastSmsCode(PHONE) != null);
        ((EditText) form.findViewById(R.id.change_pwd_code)).setText(routes.lastSmsCode(PHONE));
        ((EditText) form.findViewById(R.id.change_pwd_new)).setText("newpass1");
        form.findViewById(R.id.change_pwd_submit).performClick();
        waitFor(form::isFinishing);
        // Read before the result is delivered, so the wait below ends only after the screen has
        // signed in again and stored a different token.
        final String oldToken = (String) SpUtil.get(screen, "UserToken", "");
        shadow.receiveResult(toPwd.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitFor(() -> !oldToken.equals(SpUtil.get(screen, "UserToken", "")));
        assertEquals("newpass1", routes.user(PHONE).password);
        // The session token is kept under its own key; the server must map it to this phone, and
        // the same value later shows that the session is gone after logout.
        final String token = (String) SpUtil.get(screen, "check_login_token_key", "");
        assertEquals(PHONE, routes.sessionOwner(token));
        // Signing in again also brings this phone back online on the push channel.
        waitFor(() -> routes.push().isOnline(PHONE));

        // logout: the server session, the stored sign-in and the push channel go; quick login opens
        click(screen, R.id.accountInfoAct_exitBtn);
        // Logout finishes the screen; the next started activity must be the quick login screen.
        waitFor(screen::isFinishing);
        assertEquals(QuickLoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertNull(routes.sessionOwner(token));
        assertEquals("", SpUtil.get(screen, "UserToken", ""));
        assertEquals("", SpUtil.get(screen, "UserPhoneNum", ""));
        assertFalse(UserUtil.isLoggedIn());
        // The logout notice and the push disconnect reach the server asynchronously, so both are
        // polled rather than asserted at once.
        waitFor(() -> AccountRoutes.of(server).logoutNotices().contains(PHONE));
        waitFor(() -> !routes.push().isOnline(PHONE));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickCropsCompressesAndUploads() throws Exception {
        AccountInfoActivity screen = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        File picture = new File(screen.getFilesDir(), "album.png");
        // A 1600 by 1000 picture filled with one colour; the screen's crop must turn it into the
        // 800 by 800 file checked below, and the fill colour is what isUploadBlue looks for in the
        // shown picture.
        Bitmap wide = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
        wide.eraseColor(0xFF3A7BD5);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        click(screen, R.id.accountInfoAct_portrait);
        ShadowActivity.IntentForResult toGallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        // The pick comes back as RESULT_OK with the file's Uri as the data, the shape of a gallery
        // answer.
        shadowOf(screen).receiveResult(toGallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));

        // the screen shows the uploaded picture, loaded from the address the upload answered
        ImageView portrait = screen.findViewById(R.id.accountInfoAct_item_img);
        // Polled because the upload and the picture load are both asynchronous; the wait ends only
        // when the image view holds a bitmap whose centre is the fill colour.
        waitFor(() -> portrait.getDrawable() instanceof BitmapDrawable && isUploadBlue(
                ((BitmapDrawable) portrait.getDrawable()).getBitmap()));
        // the toast gives the server's message, not the new address
        assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
        // The crop result is square at 800 pixels, taken from the 1600 by 1000 source.
        Bitmap cropped = decode(new File(screen.getCacheDir(), "userimg.jpg"));
        assertEquals(800, cropped.getWidth());
        assertEquals(800, cropped.getHeight());
        File compressed = new File(screen.getCacheDir(), "compress_userimg.jpg");
        // The limit is 100 * 1024 = 102400 bytes; the compressed copy is also scaled to 500 pixels
        // wide.
        assertTrue(compressed.length() <= 100 * 1024);
        assertEquals(500, decode(compressed).getWidth());
    }

    /**
     * Only the centre pixel's red and blue channels are compared, each within 7 of the fill
     * colour. Red 0x3A is 58, so 51 to 65 pass; blue 0xD5 is 213, so 206 to 220 pass. Green and
     * alpha are not compared.
     */
    private static boolean isUploadBlue(Bitmap shown) {
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        return Math.abs(Color.red(pixel) - 0x3A) < 8 && Math.abs(Color.blue(pixel) - 0xD5) < 8;
    }

    /**
     * On an unreadable file BitmapFactory.decodeStream returns null instead of throwing, and the
     * caller's getWidth then fails the test.
     */
    private static Bitmap decode(File file) throws java.io.IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Taps a view of the screen after the fast-click guard's half second. */
    private static void click(Activity screen, int id) {
        // One second of main looper time runs past the guard's window before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        screen.findViewById(id).performClick();
        // Runs the work the tap posted, so any started activity is recorded before the caller asks
        // for it.
        ShadowLooper.idleMainLooper();
    }
}
