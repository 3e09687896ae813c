/*
 * Builds the signed parameter maps for the login and first-install logs and sends them with
 * Retrofit's asynchronous enqueue, returning the Call so LogApi can cancel it. Success is reported
 * only for an HTTP success that has a body. Transport failures become a DLFailLog passed to
 * onFail. Cancelled calls and non-success responses never reach the callback.
 */
package com.lornelia.cloud.log.api;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.app.oaid.OaidManager;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.log.callback.LogCallback;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.util.DeviceIdUtils;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.computers.IdentityManager;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.netease.LDNetDiagnoService.LDNetUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 *
 * 日志上传 接口
 *
 */

public class LogRequests {

    /**
     * Login type values; LogApi treats TYPE_TWO as the case that needs a non-visitor user and a
     * phone number.
     */
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";

    private static final String TAG = "DLLogApp";

    public Call loginLog(String type, String userName, PartnerData partnerData, final LogCallback callback) {
        final Map<String, String> map = buildLoginParams(type, userName, partnerData);
        Call<SimpleResult> call = ApiClient.getLogApi().logLoginLog(map);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                // A non-2xx response or an empty body calls neither onSuccess nor onFail.
                if (callback != null && response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                // Cancelled calls also arrive in onFailure; skipping them keeps a cancel from
                // LogApi from being reported as an error.
                if (callback != null && !call.isCanceled()) {
                    DLFailLog failLog = buildFailLog("", "doLogLogin", t);
                    callback.onFail(failLog);
                }
            }
        });
        return call;
    }

    public Call firstInstall(PartnerData partnerData, final LogCallback callback) {
        final Map<String, String> map = buildFirstInstallParams(partnerData);
        Call<SimpleResult> call = ApiClient.getLogApi().logFirstInstall(map);
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback != null && response.isSuccessful() && response.body() != null) {
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (callback != null && !call.isCanceled()) {
                    DLFailLog failLog = buildFailLog("", "doLogFirstInstall", t);
                    callback.onFail(failLog);
                }
            }
        });
        return call;
    }

    private Map<String, String> buildFirstInstallParams(PartnerData partnerData) {
        // The initial size matches the eleven entries put below, auth included; note that the
        // device id goes under unidenty here but under udid in the login map.
        Map<String, String> map = new HashMap(11);
        map.put("partner", partnerData.getPartnalId());

        map.put("channelcode", partnerData.getChannelId());

        // 请求类型
        map.put("mark", "1");

        // 网络连接状态，1:wifi 2:其他
        map.put("nstatus", "WIFI".equals(LDNetUtil.getNetWorkType(AppInfo.getContext())) ? "1" : "2");

        // 设备型号
        map.put("device", CommonUtils.getDeviceModelName());

        // 版本号
        map.put("version", AppInfo.getVersionCode() + "");

        // 设备编号
        map.put("unidenty", IdentityManager.getDeviceId(AppInfo.getContext()));

        // 手机IMEI
        map.put("imei", DeviceIdUtils.getImei(AppInfo.getContext()));

        // 手机OAID
        map.put("oaid", OaidManager.getInstance().getOaid());

        // appkey is added before auth, so it is part of the map SignUtil.sign receives. auth must
        // stay the last entry, because keys added after it are outside the signature input.
        map.put("appkey", "YOUR_APP_KEY");

        // 签名
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        return map;
    }

    private DLFailLog buildFailLog(String url, String functionName, Throwable t) {
        DLFailLog failLog = new DLFailLog(1);
        failLog.setFunctionName(functionName);
        // Both callers pass an empty url, so these failure logs identify only the function name
        // and the throwable.
        failLog.setUrl(url);
        failLog.setThrowable(t);
        failLog.setTag(TAG);
        failLog.setClassName(TAG);
        return failLog;
    }

    private Map<String, String> buildLoginParams(String type, String userName, PartnerData partnerData) {
        // Fourteen entries are put below, auth included, matching this initial size.
        Map<String, String> map = new HashMap(14);

        // 登录方式
        map.put("type", type);

        // 用户名
        map.put("uname", userName);

        // 请求类型
        map.put("mark", "1");

        // 渠道
        map.put("partner", partnerData.getPartnalId());

        // 渠道ID
        map.put("channelcode", partnerData.getChannelId());

        // 网络连接状态，1:wifi 2:其他
        map.put("nstatus", "WIFI".equals(LDNetUtil.getNetWorkType(AppInfo.getContext())) ? "1" : "2");

        // 设备型号
        map.put("device", CommonUtils.getDeviceModelName());

        // 版本号
        map.put("version", AppInfo.getVersionCode() + "");

        // 设备编号
        map.put("udid", IdentityManager.getDeviceId(AppInfo.getContext()));

        // 手机IMEI
        map.put("imei", DeviceIdUtils.getImei(AppInfo.getContext()));

        // 手机OAID
        map.put("oaid", OaidManager.getInstance().getOaid());

        // 会员状态，1:是 0:否
        map.put("vip_status", UserUtil.isVip() ? "1" : "0");

        // As in the first-install map, every key must be in place before auth is computed from the
        // map on the next statement.
        map.put("appkey", "YOUR_APP_KEY");

        // 签名
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        return map;
    }
}
