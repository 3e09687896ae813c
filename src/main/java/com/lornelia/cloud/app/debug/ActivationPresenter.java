/*
 * Sends an activation code to the user info API and, on a successful response, turns on debug
 * logging both in stored preferences and in the running process, then closes the screen. The
 * constructor registers itself with the view through setPresenter and builds one callback that
 * every activate call shares. activate shows loading and keeps the returned call so cancel can
 * stop it. The callback hides loading first, then shows the server message when it is non-empty,
 * else a local success or failure string, or the error text when the request itself failed.
 */
package com.lornelia.cloud.app.debug;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ActivationCallback;
import com.lornelia.cloud.api.userinfo.UserInfoApi;
import com.lornelia.cloud.core.mvp.BaseView;
import com.lornelia.cloud.data.io.user.ActivationCodeRes;
import com.lornelia.cloud.log.LogUtil;

import retrofit2.Call;

/**
 * Describe: 开发者调试日志presenter
 */
public class ActivationPresenter implements ActivationContract.Presenter {

    private ActivationContract.View2 view; // view
    private UserInfoApi userInfoApi;    // 用户信息api
    private Call call;                  // 请求call
    private ActivationCallback callback;// 激活回调

    /**
     * The view must be ready to accept setPresenter, because the constructor hands itself over
     * before the API and callback are set up.
     */
    ActivationPresenter(ActivationContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
        userInfoApi = new UserInfoApi();
        initCallback();
    }

    private void initCallback() {
        callback = new ActivationCallback() {
            @Override
            public void onResult(boolean success, ActivationCodeRes response, String errorMsg) {
                view.hideLoading();
                if (success) { // 请求成功
                    if (response.isSuccess()) {
                        view.showToast(TextUtils.isEmpty(response.getMsg()) ? getView().getContext().getString(R.string.successful_activation) : response.getMsg());
                        // 打开日志开关
                        PreferenceManager.getDefaultSharedPreferences(view.getContext()).edit().putBoolean("key_log_debug", true).apply();
                        // The preference write keeps the switch on across restarts, while
                        // setLogEnabled applies it right away; the host activity, reached by
                        // casting the view's context, is then finished.
                        LogUtil.setLogEnabled(true);
                        ((Activity) view.getContext()).finish();
                    } else {
                        view.showToast(TextUtils.isEmpty(response.getMsg()) ? getView().getContext().getString(R.string.activation_fails) : response.getMsg());
                    }
                } else { // 请求失败
                    view.showToast(errorMsg);
                }
            }
        };
    }

    @Override
    public void init() {

    }

    @Override
    public BaseView getView() {
        return view;
    }

    @Override
    public void cancel() {
        // Does nothing when no request has been started yet.
        if (call != null) {
            callback = null;
            call.cancel();
            call = null;
        }
    }

    @Override
    public void activate(String code) {
        view.showLoading("");
        call = userInfoApi.activate(code, callback);
    }
}
