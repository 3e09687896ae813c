/*
 * Handles the reply to the encrypted check-login request sent by LoginMode.checkLogin2 and, when
 * that reply succeeds, completes the login on the device. The body is decrypted and parsed twice:
 * first loosely to read the success flag and message, then with its full type to read the token,
 * auth and saltkey, which are saved and turned into WebView cookies. Using the LoginBean from the
 * first login step, it then stores the account in preferences, reconnects the WebSocket and
 * submits the push ID. It also starts the user-info, business-login and speed-mode requests.
 * Failures reach the LoginStatusCallback as STATUS_BOX or STATUS_FAILURE.
 */
package com.lornelia.cloud.mode;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.lornelia.base.communication.websocket.WebSocketClientWrapper;
import com.lornelia.base.communication.websocket.WebSocketHelper;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.CheckLoginBean;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.data.io.user.DLUserInfo;
import com.lornelia.cloud.data.io.user.DLUserManager;
import com.lornelia.cloud.mode.LoginMode.LoginStatusCallback;
import com.lornelia.cloud.mode.LoginMode.SimpleResultCallback;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.KF5CustomerServiceLogin;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.gamestream.core.utils.GSLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sunmoon.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Built per check-login request by LoginMode.checkLogin2, which passes in every value the
 * follow-up steps need.
 */
final class CheckLoginCallback implements Callback<BaseEncryptData> {
    /**
     * Receives the statuses of this login. It is package-private because CheckLoginStatusCallback
     * forwards to it.
     */
    final LoginStatusCallback callback;
    final Context context;
    /**
     * Result of the first login request. Its uname and token decide whether the login can be
     * completed.
     */
    final LoginBean bean;
    /**
     * userName is the name as the user typed it, which can differ from the bean's uname. password
     * is stored and sent again on the follow-up requests.
     */
    final String userName, password;
    /**
     * May be null. When set, the business login waits until user info succeeds and then reports
     * its result here.
     */
    final SimpleResultCallback resultCallback;

    CheckLoginCallback(LoginStatusCallback statusCallback, Context context, LoginBean data, final String userName, String psw, SimpleResultCallback resultCallback) {
        this.callback = statusCallback;
        this.context = context;
        bean = data;
        this.userName = userName;
        password = psw;
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
        // The body and its encrypted data must both be present; any other reply is reported as a
        // server error.
        if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
            String decodeData = CryptoUtil.decrypt(response.body().getData(), "officalNetworkSecret");
            try {
                // A null parse result is turned into JsonSyntaxException, so it takes the same
                // server-error path as malformed JSON.
                ApiResponse checkLogin = JsonUtil.fromJson(decodeData, ApiResponse.class);
                if (checkLogin == null) {
                    throw new JsonSyntaxException("check-login reply is not JSON");
                }
                // Any reply the server marks as unsuccessful is shown as a box message, whatever
                // its other fields say.
                if (!checkLogin.isSuccess()) {
                    callback.onStatus(LoginStatusCallback.STATUS_BOX, checkLogin.getMsg());
                    return;
                }

                // Parsed again with the full generic type so that getData returns a
                // CheckLoginBean.
                ApiResponse<CheckLoginBean> resp = new Gson().fromJson(decodeData, new TypeToken<ApiResponse<CheckLoginBean>>() {
                }.getType());
                // LoginMode.fetchUserInfo reads this token back. If the reply has none, any token
                // stored earlier stays.
                if (resp.getData() != null && resp.getData().getToken() != null) {
                    SpUtil.put(context, "check_login_token_key", resp.getData().getToken());
                }
                if (resp.getData() != null) {
                    String auth = resp.getData().getAuth();
                    String salter = resp.getData().getSaltkey();
                    // Auth values and cookies are replaced only when both auth and saltkey are
                    // non-empty.
                    if (!TextUtils.isEmpty(auth) && !TextUtils.isEmpty(salter)) {
                        String authStr = "";
                        try {
                            // auth is URL-encoded before it is stored and put into a cookie, so
                            // characters such as ';' or '=' cannot split the cookie string.
                            authStr = URLEncoder.encode(auth, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            GSLog.info("----checkLogin----UnsupportedEncodingException--> " + e.getMessage());
                        }
                        SPController.getInstance().setStringValue("AUTH_VALUE", authStr);
                        SPController.getInstance().setStringValue("SALT_VALUE", salter);
                        LoginMode.setLoginCookies(authStr, salter, ApiClient.getBaseUrl());
                    }
                }
            } catch (JsonSyntaxException e) {
                Logger.info("BY", "[LoginMode-checkLogin] e = " + e.getMessage());
                callback.onStatus(LoginStatusCallback.STATUS_FAILURE, LoginMode.getStringRes(context, R.string.server_err));
                return;
            }

            // The login completes only when the first step returned both a token and a uname.
            // Otherwise it is a server error, even though check-login itself succeeded.
            if (bean != null && !TextUtils.isEmpty(bean.getToken()) && !TextUtils.isEmpty(bean.getUname())) {
                String phoneNum = (String) SpUtil.get(context, "UserPhoneNum", "");
                String inputName = (String) SpUtil.get(context, "UserInputName", "");
                // Detects an account switch: both stored names must exist and the typed name must
                // match neither. Example: stored phone "p1", stored input "n1", typed "n2" clears
                // the cache, account data and cookies. Typing "p1" or "n1" keeps them.
                if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(inputName) && !phoneNum.equals(userName) && !inputName.equals(userName)) {
                    CacheHelper.clearCache();
                    AccountAssistantUtils.clearAccountData(context);
                    CookieManager.getInstance().removeAllCookie();
                    CookieManager.getInstance().removeSessionCookie();
                }
                // UserInputName keeps the typed name and UserPhoneNum keeps the server's uname.
                // That is why the switch test above compares the typed name with both values.
                SpUtil.put(context, "UserInputName", userName);
                SpUtil.put(context, "UserPhoneNum", bean.getUname());
                SpUtil.put(context, "UserToken", bean.getToken());
                SpUtil.put(context, "UserPsw", password);

                UserUtil.setUserType("member");
                UserUtil.setPushTag(bean.getPush_tag());
                Logger.debug("login", "loginsucc pushTag:" + bean.getPush_tag());
                KF5CustomerServiceLogin.loginCustomService(bean.getUname());//在线客服

                //登录成功以后，设置互踢信息
                DLUserInfo userInfo = new DLUserInfo();
                userInfo.setUserName(bean.getUname());
                userInfo.setPassword(password);
                DLUserManager.saveUserInfo(userInfo);
                //连接互踢服务器
                WebSocketClientWrapper.getInstance().disConnect();
                WebSocketClientWrapper.getInstance().connect(WebSocketHelper.getWsUrl(userInfo.getUserName(), "1"));
                GSLog.info("-----websocket-----> connect: " + userInfo.getUserName());
                LoginMode.submitPushId(bean.getUname());

                // With a resultCallback, the business login runs only after user info succeeds,
                // via CheckLoginStatusCallback. Without one, the business login is sent at once
                // with a null callback, so its reply is ignored, and user info reports straight to
                // callback.
                if (resultCallback != null) {
                    LoginMode.fetchUserInfo(context, bean.getUname(), password, new CheckLoginStatusCallback(this));
                } else {
                    LoginMode.loginBusiness2(bean.getUname(), password, context, null);
                    LoginMode.fetchUserInfo(context, bean.getUname(), password, callback);
                }
                // Runs on both branches. Its reply only updates the auto-select setting.
                LoginMode.syncSpeedMode(bean.getUname());
            } else {
                callback.onStatus(LoginStatusCallback.STATUS_FAILURE, LoginMode.getStringRes(context, R.string.server_err));
            }
        } else {
            callback.onStatus(LoginStatusCallback.STATUS_FAILURE, LoginMode.getStringRes(context, R.string.server_err));
        }
    }

    @Override
    public void onFailure(Call<BaseEncryptData> call, Throwable t) {
        // Network and conversion errors are turned into a readable message by DLException.
        callback.onStatus(LoginStatusCallback.STATUS_FAILURE,
                DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
    }
}
