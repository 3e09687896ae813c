package com.lornelia.cloud.app.home.minetab;

import android.content.Context;

import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.mvp.BasePresenter2;
import com.lornelia.cloud.core.mvp.BaseView;

import java.util.List;

/**
 * Mine tab: the user's card (name, VIP level, points, coupons), message dot, share prize, banner,
 * comment award and feedback.
 */
public interface MineTabContract {

    interface MineTabView extends BaseView<MineTabPresenter> {
        void showToast(String message);

        void setMessageDot(boolean hasMessage);

        void setSharePrizeVisible(boolean visible);

        void showUserInfo(UserInfo userInfo);

        void showHomeMessage(String message);

        void showErrorDialog(String message);

        void showBanners(List<BannerInfo.BannerInfoDetial> banners);

        void hideRefresh();
    }

    /** init() shows the cached card, then loads; release() cancels and drops the view. */
    interface MineTabPresenter extends BasePresenter2 {
        void loadData();

        void reload();

        /** Asks for the award of a store comment (attached = the view can still show the answer). */
        void requestCommentAward(boolean attached);

        void submitFeedback(Context context, int type, String content);
    }
}
