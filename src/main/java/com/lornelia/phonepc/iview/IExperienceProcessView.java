/*
 * View contract that screen logic calls to show progress, message text, errors and the banner. The
 * two showNetError overloads differ only in whether a click listener comes with the message.
 * getMessageView returns the TextView itself, in addition to the setMessage text setter.
 */
package com.lornelia.phonepc.iview;

import android.view.View;
import android.widget.TextView;

import com.lornelia.phonepc.io.experienceprocess.GetBannerRes;

import java.util.List;

/**
 * 体验流程界面：排队进度、提示文字和广告轮播。
 */
public interface IExperienceProcessView {
    void showLoading(String msg);

    void hideLoading();

    void showError(String msg);

    void showNetError(String msg, View.OnClickListener onClickListener);

    void showException(String msg);

    void showNetError(String msg);

    void showLoadingDialog();

    void hideLoadingDialog();

    void showToast(String msg);

    void initBanner();

    void setBannerData(List<GetBannerRes.BannerData> listbanner);

    void setProgressBar(int progress);

    void setMessage(String message);

    TextView getMessageView();
}
