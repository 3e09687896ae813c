/*
 * Checks the home tab presenter on its own, with a View that only records what it is shown. Each
 * show callback appends the titles, product codes or service names it receives to its own list.
 * The test waits until all five lists have entries, then compares them in order. A second request
 * with false must not reach the server again, which the server's request count shows. The
 * StubServer is started fresh for each test and stopped after it.
 */
package com.lornelia.cloud.app.home.hometab;

import static com.lornelia.base.StandIn.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lornelia.base.StandIn;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.server.CloudRoutes;
import standin.server.StubServer;

/** The home tab's data for a visitor, from the stand-in; fresh data is not asked for again. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabPresenterTest {
    private StubServer server;
    /**
     * Filled by the View's callbacks as the presenter delivers data; the test polls them with
     * waitFor instead of reading them once.
     */
    private final List<String> banners = new ArrayList<>();
    private final List<String> suspend = new ArrayList<>();
    private final List<String> often = new ArrayList<>();
    private final List<String> kinds = new ArrayList<>();
    private final List<String> products = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() throws Exception {
        StandIn.stop(server);
    }

    @Test
    public void visitorGetsBannersProductsAndKindsOnce() {
        HomeTabPresenterImpl presenter = new HomeTabPresenterImpl(new View());
        // The first request, passed true; its answers arrive asynchronously, hence the wait below.
        presenter.requestHomeData(true);
        waitFor(() -> !banners.isEmpty() && !suspend.isEmpty() && !often.isEmpty() && !kinds.isEmpty()
                && !products.isEmpty());
        // Each list keeps the order the server sent, so the expected strings fix both content and
        // order.
        assertEquals("[新春充值礼, 维护公告]", banners.toString());
        assertEquals("[签到领时长]", suspend.toString());
        assertEquals("[PRODUCT68, PRODUCT80, PRODUCT90]", often.toString());
        assertEquals("[角色扮演, 动作竞技, 模拟经营]", kinds.toString());
        assertEquals("[PRODUCT68, PRODUCT70]", products.toString());

        // The request count taken after the first load; the call with false must leave it
        // unchanged.
        int served = CloudRoutes.of(server).requestCount();
        presenter.requestHomeData(false);
        // Runs any work the call posted to the main looper before the count is read again.
        ShadowLooper.idleMainLooper();
        assertEquals(served, CloudRoutes.of(server).requestCount());
    }

    /**
     * Only the five show methods record anything; every other callback does nothing, getContext
     * gives the application, and the scroll checks report being at the top and not refreshing.
     */
    private class View implements HomeTabContract.HomeTabView {
        @Override
        public void setPresenter(HomeTabContract.HomeTabPresenter presenter) {
        }

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void showBanner(List<BannerInfo.BannerInfoDetial> list) {
            // Appends, so a second delivery of the same data would show up as repeated titles.
            for (BannerInfo.BannerInfoDetial b : list) {
                banners.add(b.getTitle());
            }
        }

        @Override
        public void showSuspendAd(List<BannerInfo.BannerInfoDetial> list) {
            for (BannerInfo.BannerInfoDetial b : list) {
                suspend.add(b.getTitle());
            }
        }

        @Override
        public void showOftenUsedProducts(List<Products> list) {
            for (Products p : list) {
                often.add(p.getProductcode());
            }
        }

        @Override
        public void showServiceKinds(List<ServiceType> list) {
            for (ServiceType t : list) {
                kinds.add(t.getService_name());
            }
        }

        @Override
        public void showServiceList(List<Products> list) {
            for (Products p : list) {
                products.add(p.getProductcode());
            }
        }

        @Override
        public void showMessage(String message) {
        }

        @Override
        public void showToast(String message) {
        }

        @Override
        public void showAdTexts(List<AdText> adTexts) {
        }

        @Override
        public void onUserInfoLoaded(UserInfo userInfo) {
        }

        @Override
        public void showPage(String page) {
        }

        @Override
        public void showTipDialog(String message) {
        }

        @Override
        public void stopRefresh() {
        }

        @Override
        public void onTouchIdle() {
        }

        @Override
        public boolean isScrollViewAtTop() {
            return true;
        }

        @Override
        public boolean isRefreshLayoutRefreshing() {
            return false;
        }
    }
}
