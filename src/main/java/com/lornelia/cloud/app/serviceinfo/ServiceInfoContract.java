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
 * Go by the supertypes, not the names. View2 extends BasePresenter2 and holds the loading, error,
 * toast and dialog calls. Presenter extends BaseView<View2> and holds the display calls for
 * service info, state, banners and accounts.
 */
public class ServiceInfoContract {
    interface View2 extends BasePresenter2 {

        void showLoading();

        void showGameAccount(GameAccountInfo gameAccountInfo);

        void showError(String errorMsg);

        /**
         * The error detail is passed as a String here, while showErrorCode takes an int; the toast
         * pair below splits the same way.
         */
        void showErrorDetail(String errorMsg, String errorDetail);

        void showErrorCode(String errorMsg, int errorCode);

        void setLoading(boolean isLoading);

        void hideLoading();

        void showToast(String msg);

        void showToastDetail(String msg, String errorCode);

        void showToastCode(String msg, int errorCode);

        void showName(String name);

        void showId(String id);

        void dismissDialog();

        void showFixDialog();

        boolean isConnected();

        void refreshView();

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
    }
}
