/*
 * Runs the app's start and home screens against a fresh StubServer per test. The first test goes
 * from the launcher splash to the home activity and checks each tab as the server answers: home
 * tab pages and banners, a shown box ad picture, the find list and the mine tab. It then feeds the
 * home activity a banner answer directly. The second test signs in, waits for the push channel and
 * keep-alive, and pushes a benefits message and a message centre message, following each to the
 * screen. The static helpers return 0 or null while data is missing, so the waits keep polling.
 */
package com.lornelia.cloud.app.home;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.appstarter.AppStarterActivity;
import com.lornelia.cloud.app.home.findtab.FindTabFragment;
import com.lornelia.cloud.app.home.hometab.HomeTabFragment;
import com.lornelia.cloud.app.home.minetab.MineTabFragment;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.wiget.dialog.ImageDialog;
import com.lornelia.gamestream.core.ui.gamestream.StreamFixture;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.CloudRoutes;
import standin.server.StubServer;

/** The start (home, find and mine tabs) and the push channel reaching the screens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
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
    public void splashOpensHomeWhoseTabsShowTheServersCatalog() {
        AppStarterActivity splash = Robolectric.buildActivity(AppStarterActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The splash moves on after a delay; one second of looper time lets it start the home
        // activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();

        HomeTabFragment homeTab = (HomeTabFragment) home.currentFragment;
        // a visitor sees the banners for everyone and the stand-in's three service kinds
        waitFor(() -> pages(homeTab.getView(), R.id.hometab_ViewPager) == 3 && bannerPages(homeTab) == 2);
        // the box ad waits for its picture, which the stand-in serves, and shows it
        waitFor(() -> shownPicture() != null);

        home.selectTab(1);
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof FindTabFragment);
        ListView finds = home.currentFragment.getView().findViewById(R.id.findtab_list);
        // The find list's adapter is read on each poll until it holds two items.
        waitFor(() -> finds.getAdapter().getCount() == 2);
        assertEquals("新游上线：星海远征", finds.getAdapter().getItem(0));

        home.selectTab(2);
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof MineTabFragment);
        assertTrue(home.currentFragment.isVisible());

        // two once-a-day box ads in one answer, on the day's first answer: both are shown
        CacheHelper.removeKey("key_home_box_banner_showed_time");
        // The two banners are parsed with Gson into BannerInfoDetial objects and passed straight
        // to the activity's callback; the private adList is then read by reflection and must hold
        // both.
        home.onBannerLoaded(Arrays.asList(new Gson().fromJson("[{\"title\":\"a\",\"show_rule\":\"2\"},"
                + "{\"title\":\"b\",\"show_rule\":\"2\"}]", BannerInfo.BannerInfoDetial[].class)));
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(home, "adList")).size());
    }

    @Test
    public void pushedMessagesReachTheScreenAndKeepAliveIsAnswered() {
        AtomicInteger status = new AtomicInteger();
        LoginMode.login3(RuntimeEnvironment.getApplication(), PHONE, "abc123", (s, msg) -> status.set(s));
        // Waits for both the login answer and the server seeing this phone online on the push
        // channel, so later pushes have a connection to reach.
        waitFor(() -> status.get() != 0 && routes.push().isOnline(PHONE));
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class)).setup().get();
        // The home screen must have kept the channel alive at least once before anything is
        // pushed.
        waitFor(() -> routes.push().keepAliveCount() > 0);

        // a benefits push: its picture shows once the box ad is closed
        waitFor(() -> shownPicture() != null);
        Map<String, Object> benefits = new HashMap<>();
        // The picture address points back at this server, so the dialog can load it.
        benefits.put("adv_image", server.getBaseUrl() + "api/service/picture.png?productcode=benefits&n=1");
        routes.push().push(PHONE, "benefits", benefits);
        // The push counts as handled once its picture address is stored under adv_image.
        waitFor(() -> !"".equals(SpUtil.get(home, "adv_image", "")));
        // Taps the view whose text is the close mark, anywhere in the home window, to close the
        // box ad.
        StreamFixture.click(home.getWindow().getDecorView(), "×");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ImageDialog && shownPicture() != null);
        ShadowDialog.getLatestDialog().dismiss();

        // the message centre's news: the mine tab's message dot
        home.selectTab(2);
        // push returns the id of the sent message; the client must confirm that id back to the
        // server before the dot is checked.
        String msgid = routes.push().push(PHONE, "message_center", Collections.singletonMap("title", "新消息"));
        waitFor(() -> routes.push().confirmedMsgIds().contains(msgid));
        // The flag is stored before the main thread changes the view, so the background is polled
        // on its own below.
        waitFor(() -> Boolean.TRUE.equals(SpUtil.get(home, "showDot", false)));
        // the dot is set on the main thread once the push is handed on
        waitFor(() -> shadowOf(home.currentFragment.getView().findViewById(R.id.minetab_msg).getBackground())
                .getCreatedFromResId() == R.mipmap.minetab_msg_new);
    }

    /** The loaded picture of a shown dialog; null when none shows one. */
    private static Bitmap shownPicture() {
        // Only dialogs still showing are searched, and the first one holding a bitmap wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Bitmap found = d.isShowing() ? picture(d.getWindow().getDecorView()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches depth-first in child order: the view itself is tried first, then each child; for a
     * view that is not a ViewGroup the loop stops at once.
     */
    private static Bitmap picture(View v) {
        if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Bitmap found = picture(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns 0 while the pager has no adapter yet, so a wait on it keeps polling instead of
     * failing.
     */
    private static int pages(android.view.View root, int id) {
        ViewPager pager = root.findViewById(id);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * The banner view must hold a ViewPager as its first child, or the cast fails.
     */
    private static int bannerPages(HomeTabFragment tab) {
        ViewGroup banner = tab.getView().findViewById(R.id.homeTab_BGABanner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }
}
