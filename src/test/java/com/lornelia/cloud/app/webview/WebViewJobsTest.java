/*
 * Checks WebViewActivity under Robolectric against a StubServer started for each test. The cases
 * cover a signed-in user's session cookies being written again before a page loads, the channel
 * parameters added only to the server's own pages, the bridge methods newPage, share,
 * skipInnerPage and back, and the pay flow. Pages are opened through WebViewActivity.start, and
 * the started intent is replayed into a built activity. The address each page loaded is read from
 * the shadow WebView. ClickUtils' last-click time is reset before each test so taps from an
 * earlier test are not debounced.
 */
package com.lornelia.cloud.app.webview;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.lornelia.base.StandIn;
import com.lornelia.base.db.SPController;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.HomePageActivity;
import com.lornelia.cloud.app.home.hometab.HomeTabFragment;
import com.lornelia.cloud.app.setting.SettingActivity;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.AppConstants;
import com.lornelia.cloud.util.ClickUtils;
import com.lornelia.cloud.util.PartnerDataStore;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMWeb;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.StubServer;

/** The web page with its cookies, the "dalong" bridge and the pay pages. */
@RunWith(RobolectricTestRunner.class)
public class WebViewJobsTest {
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
    public void pageOfSignedInUserCarriesSessionCookiesAndBridgeCallsAct() throws Exception {
        AtomicInteger status = new AtomicInteger();
        // The callback sets the status; zero means no answer yet, and any other value is compared
        // against STATUS_SUCCESS.
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        waitFor(() -> status.get() != 0);
        assertEquals(LoginMode.LoginStatusCallback.STATUS_SUCCESS, status.get());
        // the cookie store was emptied (e.g. the web view's data cleared): the page restores the session's
        CookieManager.getInstance().removeAllCookies(null);
        // The login must have stored a non-empty AUTH_VALUE, otherwise the cookie check below
        // would pass without a session.
        String auth = SPController.getInstance().getString("AUTH_VALUE", "");
        assertTrue(!auth.isEmpty());

        String page = server.getBaseUrl() + "user.php?mod=grade";
        WebViewActivity web = open("会员等级", page);
        String cookies = CookieManager.getInstance().getCookie(server.getBaseUrl());
        assertNotNull(cookies);
        // The cookie for the server's base URL must carry the SALT_VALUE the login stored, though
        // the store was emptied before the page opened.
        assertTrue(cookies, cookies.contains("lCoH_2132_saltkey=" + SPController.getInstance().getString("SALT_VALUE", "")));
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webViewAct_webView)).getLastLoadedUrl());

        // newPage: another web screen with the page's title and address
        web.newPage("活动", server.getBaseUrl() + "activity.php?mod=task");
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("活动", next.getStringExtra(WebViewActivity.EXTRA_TITLE));
        // the install's channel and device go with the server's activity pages, to no other host
        PartnerDataStore.setPartnerData(web, new Gson().fromJson("{\"appKey\":\"k\",\"partnalId\":\"p\",\"channelId\":\"c\"}", PartnerData.class));
        try {
            String own = server.getBaseUrl() + "activity.php?mod=task";
            assertTrue(loadedUrl(open("活动", own)).startsWith(own + "&channelcode=c&udid="));
            String other = "http://partner.example/activity.php?mod=task";
            assertEquals(other, loadedUrl(open("活动", other)));
        } finally {
            PartnerDataStore.setPartnerData(web, null);
        }

        // share: the share board opens; a platform picked shares the page's link
        int boards = ShareAction.getOpenedBoards().size();
        web.share("标题", "描述", page);
        List<ShareAction> opened = ShareAction.getOpenedBoards();
        assertEquals(boards + 1, opened.size());
        // Picks WEIXIN on the newest board; the share made from it must carry the page's URL as
        // its UMWeb link.
        opened.get(opened.size() - 1).getBoardListener()
                .onclick(null, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN);
        List<ShareAction> shares = ShareAction.getShares();
        assertEquals(page, ((UMWeb) shares.get(shares.size() - 1).getMedia()).getUrl());

        // skipInnerPage 3: settings, and this page closes
        web.skipInnerPage("3", "");
        assertEquals(SettingActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());

        // skipInnerPage 1: back to the home page's first tab, with the page's message kept for it
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
        home.selectTab(2);
        WebViewActivity second = open("活动", page);
        // as a web view does, the bridge calls from its own thread
        FutureTask<Void> bridge = new FutureTask<>(() -> second.skipInnerPage("1", "", "领取成功"), null);
        new Thread(bridge).start();
        bridge.get();
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof HomeTabFragment);
        assertTrue(second.isFinishing());

        // back: the page closes
        WebViewActivity third = open("活动", page);
        third.back();
        assertTrue(third.isFinishing());
    }

    @Test
    public void payPagesFollowPayStatusAndChargeStaysUnpaid() {
        // pay status "1": the recharge page opens in the web screen
        WebViewActivity.open2(RuntimeEnvironment.getApplication(), "充值", AppConstants.ADD_MONEY_URL);
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(AppConstants.ADD_MONEY_URL, pay.getStringExtra(WebViewActivity.EXTRA_URL));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
        // charge shows a list dialog. Picking item 0 ends in the newui_pay_unavailable toast, so
        // nothing is paid.
        web.charge("30", "月卡");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        assertEquals(web.getString(R.string.newui_pay_unavailable), ShadowToast.getTextOfLatestToast());
    }

    private static String loadedUrl(WebViewActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webViewAct_webView)).getLastLoadedUrl();
    }

    /**
     * The screen is started on the application context, and the intent it records is replayed to
     * build the WebViewActivity that is returned.
     */
    private static WebViewActivity open(String title, String url) {
        WebViewActivity.start(RuntimeEnvironment.getApplication(), title, url);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }
}
