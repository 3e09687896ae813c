package com.lornelia.cloud.app.home.hometab;

import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.bean.ServiceType;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;

import java.util.List;

/**
 * Home tab: banners, text banners, often-used products, service kinds and the user's card.
 */
public interface HomeTabContract {

    interface HomeTabView extends BaseView<HomeTabPresenter> {
        void showMessage(String message);

        void showToast(String message);

        void showBanner(List<BannerInfo.BannerInfoDetial> banners);

        void showAdTexts(List<AdText> adTexts);

        void showOftenUsedProducts(List<Products> products);

        void showServiceList(List<Products> products);

        void showServiceKinds(List<ServiceType> serviceTypes);

        void onUserInfoLoaded(UserInfo userInfo);

        /** Opens an inner page ("login" when the session is lost). */
        void showPage(String page);

        void showTipDialog(String message);

        void showSuspendAd(List<BannerInfo.BannerInfoDetial> banners);

        void stopRefresh();

        void onTouchIdle();

        boolean isScrollViewAtTop();

        boolean isRefreshLayoutRefreshing();
    }

    /** loadCache() shows the cache, release() cancels the requests and drops the view. */
    interface HomeTabPresenter extends BasePresenter2 {
        /** Shows what the last visit left in the cache. */
        void loadCache();

        /** Asks the server for the home data; force = even when fetched a moment ago. */
        void requestHomeData(boolean force);

        void refreshOnResume();

        void onTouchPressed();

        void onTouchReleased();

        void onViewDestroyed();
    }
}
