/*
 * Signs a user in through LoginMode.login3 against a fresh StubServer before each test. The tests
 * then drive the nickname editor, the password change screen and the mine tab presenter. Each
 * checks what the screen returns and what the server's CloudRoutes now records. Asynchronous work
 * is awaited with StandIn.waitFor, which runs the main looper until a condition holds, and after
 * each test the server and its push channel are stopped.
 */
package com.lornelia.cloud.app;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountinfo.modifynickname.ModifyNicknameActivity;
import com.lornelia.cloud.app.home.minetab.MineTabContract;
import com.lornelia.cloud.app.home.minetab.MineTabPresenterImpl;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.app.changepwd.ChangePwdActivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.CacheHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.CloudRoutes;
import standin.server.StubServer;

/** A signed-in user: the account editors and the mine tab against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private CloudRoutes routes;

    @Before
    public void signIn() throws Exception {
        server = StandIn.start();
        routes = CloudRoutes.of(server);
        // status stays 0 until the login callback fires, so waitFor polls for any non-zero value
        // and the next line then demands success.
        final AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        waitFor(() -> status.get() != 0);
        assertEquals(LoginMode.LoginStatusCallback.STATUS_SUCCESS, status.get());
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void nicknameEditorReturns20WithTheNewName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyNicknameActivity.class)
                .putExtra("nickname", "云端玩家");
        // setup takes the activity through create, start and resume, so its views exist before
        // text is entered.
        ModifyNicknameActivity editor = Robolectric.buildActivity(ModifyNicknameActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.modify_nickname_input)).setText("  新的昵称 ");
        // The input is padded with spaces; the assertions below expect the trimmed name in the
        // result, on the server and in the cache.
        editor.findViewById(R.id.modify_nickname_save).performClick();
        // Finishing marks the end of the save; result code 20 and the nickname extra are read only
        // afterwards.
        waitFor(editor::isFinishing);
        assertEquals(20, shadowOf(editor).getResultCode());
        assertEquals("新的昵称", shadowOf(editor).getResultIntent().getStringExtra("nickname"));
        assertEquals("新的昵称", routes.user(PHONE).nickname);
        assertEquals("新的昵称", CacheHelper.getUserInfo().getNickname());
    }

    @Test
    public void passwordChangeNeedsTheSmsCodeAndReturns21() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class)
                .putExtra("title", "修改密码").putExtra("phone", PHONE);
        ChangePwdActivity screen = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup().get();
        screen.findViewById(R.id.change_pwd_send_code).performClick();
        // The server records the code it generated, so the test reads it from routes.
        waitFor(() -> routes.lastSmsCode(PHONE) != null);
        String code = routes.lastSmsCode(PHONE);
        ((EditText) screen.findViewById(R.id.change_pwd_new)).setText("newpass1");

        ((EditText) screen.findViewById(R.id.change_pwd_code)).setText(code.equals("000000") ? "000001" : "000000");
        // The code typed above always differs from the real one: 000001 if the real one is 000000,
        // else 000000. This submission must fail, leave the screen open and keep the old password.
        screen.findViewById(R.id.change_pwd_submit).performClick();
        waitFor(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("abc123", routes.user(PHONE).password);

        ((EditText) screen.findViewById(R.id.change_pwd_code)).setText(code);
        // Resubmitting with the real code must finish with result 21, and the new password must
        // appear in the result and on the server.
        screen.findViewById(R.id.change_pwd_submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(21, shadowOf(screen).getResultCode());
        assertEquals("newpass1", shadowOf(screen).getResultIntent().getStringExtra("password"));
        assertEquals("newpass1", routes.user(PHONE).password);
    }

    @Test
    public void mineTabShowsTheCardAndGivesTheCommentAwardOnce() {
        final List<String> shown = new ArrayList<>();
        // A view double that turns each call worth checking into a string in shown, so the
        // assertions compare plain text; the callbacks the assertions ignore are empty.
        MineTabPresenterImpl presenter = new MineTabPresenterImpl(new MineTabContract.MineTabView() {
            public void setPresenter(MineTabContract.MineTabPresenter p) { }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public void showToast(String m) { shown.add("toast " + m); }
            public void setMessageDot(boolean dot) { }
            public void setSharePrizeVisible(boolean visible) { }
            public void showUserInfo(UserInfo u) {
                // A null user is not recorded.
                if (u != null) shown.add(u.getNickname() + " VIP" + u.getVipGrade() + " " + u.getPoints());
            }
            public void showHomeMessage(String m) { shown.add("home " + m); }
            public void showErrorDialog(String m) { shown.add("error " + m); }
            // Records only the first banner's title.
            public void showBanners(List<BannerInfo.BannerInfoDetial> b) { shown.add("banner " + b.get(0).getTitle()); }
            public void hideRefresh() { }
        });
        presenter.loadData();
        // waitFor stops at any two entries; the contains checks below then demand the user line
        // and the banner line in either order.
        waitFor(() -> shown.size() >= 2);
        assertTrue(shown.toString(), shown.contains("云端玩家 VIP3 1280"));
        assertTrue(shown.toString(), shown.contains("banner 邀请好友得时长"));
        // The first request must grant 50 points and the second must be refused, so the server's
        // points show one award only: 1280 + 50 = 1330.
        presenter.requestCommentAward(true);
        waitFor(() -> shown.contains("home 好评奖励已发放：50 积分"));
        presenter.requestCommentAward(true);
        waitFor(() -> shown.contains("error 您已领取过好评奖励"));
        assertEquals("1330", routes.user(PHONE).points);
    }
}
