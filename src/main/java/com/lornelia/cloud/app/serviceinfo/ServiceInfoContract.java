package com.lornelia.cloud.app.serviceinfo;

import android.view.ViewGroup;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceInfoAd;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * Go by the supertypes, not the names. View2 extends BasePresenter2 and holds the presenter's
 * actions (load, connect, restart, release, queue). Presenter extends BaseView<View2> and holds
 * the display calls for service info, state, banners and accounts.
 */
public class ServiceInfoContract {
    interface View2 extends BasePresenter2 {

        void start();

        void loadServiceInfo(String productCode);

        void refreshServiceState();

        void loadServiceState(String productCode);

        void loadSuspendBanner();

        void startStatePolling();

        void cacheSuspendAd();

        void connect(String gameMark, int startMode);

        void connectWithAccount(GameAccountInfo gameAccountInfo);

        void setOvernightMode(boolean isOpen);

        void prepareRestart(String gameMark, int startMode);

        void restartService(String cid, String cType);

        void releaseService(String cid, String cType);

        void changeServer(String cid);

        void selectConstituency();

        void updateQueuePosition(String position);

        void onQueueHidden();

        void cancelAllRequests();

        /** After a repair, asks whether the problem is gone. */
        void checkFixResult();

        boolean isViewAttached();

    }

    interface Presenter extends BaseView<View2> {

        void showServiceInfo(ServiceInfo serviceInfo);

        void showServiceState(ServiceState serviceState);

        void showServiceAddress(String ip, int port, int appPort);

        void showBanners(List<BannerInfo.BannerInfoDetial> bannerInfos);

        void showConnectAccount(boolean isChoice,GameAccountInfo gameAccountInfo);

        void setButtonsEnabled(boolean isEnabled, boolean isConnected);

        void showMessage(String msg);

        boolean isOvernightMode();

        ServiceInfoAd getSuspendAd();

        void setAdImage(String imgUrl);

        String getServiceName();

        String getServiceId();

        ViewGroup getLoadingTarget();

        void refreshServiceInfo();

        void showGuide();

        void hideLoading();

        void showError(String errorMsg);

        void showErrorWithAction(String errorMsg, android.view.View.OnClickListener action);

        /** The account check before a connect is done: go on with the connect. */
        void onGameStatusChecked();

        /** The meal the screen offers for a direct start; null when it offers none. */
        com.lornelia.cloud.bean.Connect.Meal getMealOnClick();
    }
}
