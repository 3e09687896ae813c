/*
 * Runs the account login as a chain of asynchronous Retrofit calls and defines the callback types
 * those calls report through. login2 sends signed credentials. On success, checkLogin2 sends an
 * encrypted, signed check-login request whose reply CheckLoginCallback handles, and that handler
 * calls fetchUserInfo, loginBusiness2, syncSpeedMode, submitPushId and setLoginCookies here. Each
 * request is signed by putting an encrypted signature of its other parameters under "auth". The
 * check-login and business-login maps are then also encrypted as a whole. Outcomes reach callers
 * only through LoginStatusCallback statuses and the optional SimpleResultCallback.
 */
package com.lornelia.cloud.mode;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.analysys.AnalysysAgent;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.base.util.GsonHelper;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.app.push.PushBean;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.cloud.core.analytics.AnalyticsHelper;
import com.lornelia.cloud.util.AppUtils;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.DeviceIdUtils;
import com.lornelia.cloud.util.PartnerDataStore;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.utils.GSLog;
import com.sunmoon.util.Logger;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Has only static methods and no fields. Login state lives in preferences, caches and the cookie
 * store.
 */
public class LoginMode {
    /**
     * 登录
     *
     * @param context
     * @param userName          用户名
     * @param psw               密码
     * @param statusCallback    登录结果状态回调（必传）
     * @param resultCallback    业务登录结果回调，可为空
     */
    public static void login2(final Context context, final String userName, final String psw, final LoginStatusCallback statusCallback, final SimpleResultCallback resultCallback) {
        // With no status callback there is nowhere to report, so the call is dropped silently. A
        // missing context or a blank name or password is reported as failure without sending any
        // request.
        if (statusCallback == null) return;
        if (context == null) {
            statusCallback.onStatus(LoginStatusCallback.STATUS_FAILURE, "context = null");
            return;
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(psw)) {
            statusCallback.onStatus(LoginStatusCallback.STATUS_FAILURE, "userName or userPsw = null");
            return;
        }

        Map<String, String> params = buildLoginParams(context, userName, psw);

        // This is the first login step. Only a successful reply passes its LoginBean on to
        // check-login.
        ApiClient.getAccountApi().login(params)
                .enqueue(new Callback<ApiResponse<LoginBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<LoginBean>> call, Response<ApiResponse<LoginBean>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ApiResponse<LoginBean> result = response.body();
                            if (result.isSuccess()) {
                                LoginMode.checkLogin2(context, result.getData(), userName, psw, statusCallback, resultCallback);
                            } else {
                                // A show value of "box" selects STATUS_BOX. Any other value,
                                // including null, gives STATUS_FAILURE with the server's message.
                                if ("box".equals(result.getShow())) {
                                    statusCallback.onStatus(LoginStatusCallback.STATUS_BOX, result.getMsg());
                                } else {
                                    statusCallback.onStatus(LoginStatusCallback.STATUS_FAILURE, result.getMsg());
                                }
                            }
                        } else {
                            statusCallback.onStatus(LoginStatusCallback.STATUS_FAILURE, getStringRes(context, R.string.server_err));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LoginBean>> call, Throwable t) {
                        statusCallback.onStatus(LoginStatusCallback.STATUS_FAILURE,
                                DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                    }
                });
    }

    public static Map<String, String> buildLoginParams(Context context, String userName, String psw) {
        Map<String, String> param = new HashMap<>();
        // Holds this package's version code, which is sent under versioncode.
        int channelType = AppUtils.getVersionCode(context,context.getPackageName());
        param.put("uname", userName);
        param.put("upasswd", psw);
        param.put("mark", "1");
        param.put("versioncode", channelType + "");
        param.put("mac", DeviceIdUtils.getWifiMacAddress(context));
        param.put( "platform", "0");

        // trunk is added only when App.getBlankValue is non-empty.
        if(!TextUtils.isEmpty(App.getBlankValue())){
            param.put("trunk", App.getBlankValue());
        }
        //通知推送的ID
        String pushID = (String) SpUtil.get(context, "registrationId", "");
        // registrationId is always sent; it is "" when none has been stored.
        param.put("registrationId", pushID);

        //增加异业合作的标识
        PartnerData partnerData = PartnerDataStore.getPartnerData(context);
        // Partner fields are added only when partner data is stored. The token joins the app key
        // and partner ID with a comma before encoding, so app key "k" and partner ID "7" give
        // "k,7".
        if (partnerData != null) {
            String token = partnerData.getAppKey() + "," + partnerData.getPartnalId();
            String encryptToken = CryptoUtil.encode(token);
            param.put("channel_code",partnerData.getChannelId() + "");
            param.put("token",encryptToken + "");
        }
        // auth is computed from the map as it stands after every other key is in place, so it must
        // stay the last put. A key added afterwards would not be part of the signed string.
        String sortUrl = SignUtil.sign(param);
        param.put("auth", CryptoUtil.encrypt(sortUrl));
        return param;
    }

    /**
     * Same as login2 with no result callback, so the business login's reply is never reported.
     */
    public static void login3(final Context context, final String userName, final String psw, final LoginStatusCallback statusCallback) {
        login2(context, userName, psw, statusCallback, null);
    }

    /**
     * Same as checkLogin2 with no result callback.
     */
    public static void checkLogin3(final Context context, final LoginBean data, final String userName, final String psw, final LoginStatusCallback callback) {
        checkLogin2(context, data, userName, psw, callback, null);
    }

    public static void checkLogin2(final Context context, final LoginBean data, final String userName, final String psw, final LoginStatusCallback callback, final SimpleResultCallback resultCallback) {

        // data must be non-null, because its uname is read directly. The server's uname is sent
        // here, not the typed userName.
        Map<String, String> params = new HashMap<>(5);
        params.put("uname", data.getUname());
        params.put("pwd", psw);
        params.put("udid", IdentityManager.getDeviceId(context));
        params.put("app_vision", AppInfo.getVersionCode() + "");

        // The map is signed first, then the whole map including auth is encrypted with the named
        // key. CheckLoginCallback decrypts the reply with the same key name.
        String sortUrl = SignUtil.sign(params);
        params.put("auth", CryptoUtil.encrypt(sortUrl));

        Map<String, String> encryptParam = CryptoUtil.encrypt(params, "officalNetworkSecret");
        Call<BaseEncryptData> call = ApiClient.getUserApi().checkLogin(encryptParam);
        call.enqueue(new CheckLoginCallback(callback, context, data, userName, psw, resultCallback));

    }

    //获取用户信息
    public static void fetchUserInfo(final Context context, final String userName, String psw, final LoginStatusCallback callback) {
        // The token saved by CheckLoginCallback from check-login, or "" if none has been stored
        // yet.
        String token = (String) SpUtil.get(context, "check_login_token_key", "");
        ApiClient.getUserApi().getUserInfo(userName, psw, token)
                .enqueue(new Callback<ApiResponse<UserInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UserInfo>> call, Response<ApiResponse<UserInfo>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            ApiResponse<UserInfo> result = response.body();
                            // Success needs both the success flag and data. Vip grade, pre-sell,
                            // phone and cached info are stored before the caller is told of
                            // success, and the analytics work runs after that.
                            if (result.isSuccess() && result.getData() != null) {
                                UserUtil.setVipGrade(result.getData().getVipGrade());
                                UserUtil.setPreSell(result.getData().getPreSell());
                                SpUtil.put(context, "UserPhone", result.getData().getPhone());
                                CacheHelper.saveUserInfo(result.getData());
                                callback.onStatus(LoginStatusCallback.STATUS_SUCCESS, "");

                                UserInfo data = result.getData();
                                AnalysysAgent.alias(AppInfo.getContext(), data.getUname() + "", "");
                                AnalyticsHelper.bindUser(data.getUname()+"");

                                Map<String, Object> property = new HashMap<>(2);
                                property.put("partner_code", PartnerDataStore.getPartnerId());
                                property.put("appkey", PartnerDataStore.getAppKey());
                                AnalysysAgent.registerSuperProperties(AppInfo.getContext(), property);
                                AnalysysAgent.flush(AppInfo.getContext());

                                // 用户属性的设置
                                Map<String, Object> properties = new HashMap<>(9);
                                // isMember is true only when preSell is 1. membershipLevel is
                                // "VIP" plus the grade: grade "3" gives "VIP3", and an empty grade
                                // gives "VIP".
                                properties.put("isMember", data.getPreSell() == 1);
                                properties.put("membershipLevel", "VIP" + (TextUtils.isEmpty(data.getVipGrade()) ? "" : data.getVipGrade()));
                                // An empty numeric string counts as 0; any other value is parsed
                                // with Integer.parseInt, so points "120" gives 120.
                                properties.put("cloudBean", TextUtils.isEmpty(data.getExt()) ? 0 : Integer.parseInt(data.getExt()));
                                properties.put("integral", TextUtils.isEmpty(data.getPoints()) ? 0 : Integer.parseInt(data.getPoints()));
                                properties.put("newGrowthValue", TextUtils.isEmpty(data.getGrowUpValue()) ? 0 : Integer.parseInt(data.getGrowUpValue()));
                                properties.put("phoneNumber", TextUtils.isEmpty(data.getPhone()) ? "" : data.getPhone()); // 账号绑定的手机号码
                                properties.put("uname", TextUtils.isEmpty(data.getUname()) ? "" : data.getUname());   // 账户用户名
                                properties.put("partner_code", PartnerDataStore.getPartnerId()); //渠道商ID
                                properties.put("appkey", PartnerDataStore.getAppKey()); // 渠道appkey
                                properties.put("nickname", TextUtils.isEmpty(data.getNickname())? "" : data.getNickname());
                                AnalysysAgent.profileSet(AppInfo.getContext(), properties);
                                AnalysysAgent.flush(AppInfo.getContext());
                            } else if (!result.isSuccess() && result.getStatus() == 10003) {
                                callback.onStatus(LoginStatusCallback.STATUS_FAILURE, result.getMsg());
                            } else {
                                callback.onStatus(LoginStatusCallback.STATUS_FAILURE, getStringRes(context, R.string.server_err));
                            }
                        } else {
                            callback.onStatus(LoginStatusCallback.STATUS_FAILURE, getStringRes(context, R.string.server_err));
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UserInfo>> call, Throwable t) {
                        // Transport failures here report a maintenance message instead of the
                        // DLException text used by the other requests.
                        callback.onStatus(LoginStatusCallback.STATUS_FAILURE, getStringRes(context, R.string.net_server_maintenance));
                    }
                });
    }

    /**
     * 同步加速模式设置
     *
     * @param uname
     */
    static void syncSpeedMode(final String uname) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uname", uname);
        String sortUrl = SignUtil.sign(params);
        // Signed with only uname in the map; this request is not encrypted as a whole.
        params.put("auth", CryptoUtil.encrypt(sortUrl));
        ApiClient.getAccountApi().getAutoSelectIdcMode(params)
                .enqueue(new Callback<ApiResponse<UserSettingData>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<UserSettingData>> call, Response<ApiResponse<UserSettingData>> response) {
                        if (response.isSuccessful() && response.body() != null && response.body().isSuccess() && response.body().getData() != null) {
                            // A speed_mode of 1 turns automatic IDC selection off, and any other
                            // value turns it on. Failed or unsuccessful replies leave the setting
                            // unchanged.
                            if (response.body().getData().getSpeed_mode() == 1) {
                                UserUtil.setAutoSelectIdc(false);
                            } else {
                                UserUtil.setAutoSelectIdc(true);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<UserSettingData>> call, Throwable t) {
                    }
                });
    }

    static void setLoginCookies(String auth, String salracker, String url) {
        // createInstance has to run before CookieSyncManager.getInstance is used in the older-API
        // branch below.
        CookieSyncManager.createInstance(App.getInstance().getApplicationContext());
        // Existing cookies are cleared before the three login cookies are written.
        CookieManager.getInstance().removeAllCookie();
        CookieManager.getInstance().removeSessionCookie();
        String auth_sub = "lCoH_2132_auth=" + auth + ";path=/";
        String slt_sub = "lCoH_2132_saltkey=" + salracker + ";path=/";
        // The partner parameter is URI-encoded so it can sit inside a cookie value. Each cookie
        // uses path=/ so it covers every path under url.
        String param_sub = "lCoH_2132_param_pub=" + Uri.encode(PartnerDataStore.getEncodedPartnerParam()) + ";path=/";
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later persist cookie changes with flush; older versions need
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        } else {
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        }
        // Cookies must be accepted or the setCookie calls below have no effect.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(url, auth_sub);
        cookieManager.setCookie(url, slt_sub);
        cookieManager.setCookie(url, param_sub);
        // Logs only whether any cookie now exists for url, not the cookie values.
        GSLog.info("----setCookie----> " + (CookieManager.getInstance().getCookie(url) != null));
        GSLog.info("----setCookieUrl----> " + url);
    }

    public static void loginBusiness2(String uname, String psw, Context context, SimpleResultCallback callback) {
        // Uses the same parameters, signing and encryption as checkLogin2, but uname comes from
        // the argument.
        Map<String, String> params = new HashMap<>(5);
        params.put("uname", uname);
        params.put("pwd", psw);
        params.put("udid", IdentityManager.getDeviceId(context));
        params.put("app_vision", AppInfo.getVersionCode() + "");

        String sortUrl = SignUtil.sign(params);
        params.put("auth", CryptoUtil.encrypt(sortUrl));
        Map<String, String> encryptParam = CryptoUtil.encrypt(params, "officalNetworkSecret");

        retrofit2.Call<BaseEncryptData> call = ApiClient.getUserApi().loginBusiness(encryptParam);
        call.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                // With a null callback the reply is dropped, although the request is still sent.
                if (callback == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    BaseEncryptData encryptData = response.body();
                    String decodeData = CryptoUtil.decrypt(encryptData.getData(), "officalNetworkSecret");
                    // A null decryption result is reported as a server error.
                    if (decodeData == null) {
                        callback.onResult(false, null, App.getInstance().getString(R.string.server_err));
                        return;
                    }
                    try {
                        SimpleResult r = GsonHelper.getGson().fromJson(decodeData, SimpleResult.class);
                        // A null parse result ends here without calling the callback.
                        if (r == null) return;
                        // Success carries the parsed SimpleResult and an empty message. Each
                        // failure carries null and an error text.
                        callback.onResult(true, r, "");
                    } catch (Exception e) {
                        callback.onResult(false, null, App.getInstance().getString(R.string.server_err));
                    }
                } else {
                    callback.onResult(false, null, App.getInstance().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable t) {
                if (callback != null)
                    callback.onResult(false, null, DLException.getException(App.getInstance(), t).getExceptionMsg());
            }
        });
    }

    /**
     * 提交推送注册信息到服务器端
     *
     * @param uname 用户名
     */
    public static void submitPushId(String uname) {
        PushBean mPushBean = CacheHelper.getPushBean();
        // Nothing is sent until a PushBean has been cached.
        if (mPushBean == null) {
            return;
        }
        Map<String, String> params = new HashMap<>(5);
        // type names the server action. The reply is only logged, and failures are ignored.
        params.put("type", "set_pushRegisterId");
        params.put("uname", uname);
        params.put("registrationId", mPushBean.getPushId());
        params.put("device", mPushBean.getDevice());
        String sortUrl = SignUtil.sign(params);
        params.put("auth", CryptoUtil.encrypt(sortUrl));

        //提交推送ID信息给服务器
        ApiClient.getUserApi().setPushRegisterId(params).enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Logger.info("BY000", "submitPushId2..." + response.body().isSuccess());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {

            }
        });
    }

    static String getStringRes(Context context, int resId) {
        // Resolved through the given context, so context must be non-null.
        return context.getResources().getString(resId);
    }

    /**
     * STATUS_FAILURE carries an error text. STATUS_SUCCESS comes from fetchUserInfo with an empty
     * message. STATUS_BOX carries a server message meant to be shown as a box.
     */
    public interface LoginStatusCallback {
        int STATUS_OTHER = 4;
        int STATUS_SUCCESS = 2;//成功
        int STATUS_FAILURE = 1;
        int STATUS_BOX = 3;
        void onStatus(int status, String msg);
    }

    /**
     * When isSuccess is true, sr is the parsed result and msg is empty. When it is false, sr is
     * null and msg holds the error text.
     */
    public interface SimpleResultCallback {
        void onResult(boolean isSuccess, SimpleResult sr, String msg);
    }
}
