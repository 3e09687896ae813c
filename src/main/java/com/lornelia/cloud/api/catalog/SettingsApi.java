/*
 * Fetches app-level settings: the novice-guide flag, the switch-control data for the install's
 * channel and partner, and the queue info of the stored user. Each method signs its parameters and
 * adds the encrypted signature as "auth". The novice-guide request also encrypts the whole signed
 * map with a named key, then decrypts the reply with the same key before Gson parses it. Each
 * error path reaches the callback with false and an empty message. A null callback drops results
 * while the request still runs.
 */
package com.lornelia.cloud.api.catalog;

import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.api.callback.QueueInfoCallback;
import com.lornelia.cloud.api.callback.SafetyCodeCallback;
import com.lornelia.cloud.api.callback.SwitchControlCallback;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.PartnerData;
import com.lornelia.cloud.bean.QueueInfo;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.SwitchControlBean;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.utils.ChannelUtils;
import com.lornelia.cloud.util.PartnerDataStore;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.walle.WalleChannelReader;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsApi {

    /**
     * The plain HTTP body holds only an encrypted data string; the value passed on is the status
     * inside the decrypted reply.
     */
    public Call isShowNoviceGuide2(final SafetyCodeCallback callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("client_type", "1");
        String sign = SignUtil.sign(params);
        String auth = CryptoUtil.encrypt(sign);
        params.put("auth", auth);
        // The signed map, auth included, is encrypted as a whole; the reply must be decrypted with
        // the same key name, as done below.
        Map<String, String> encryptSignData = CryptoUtil.encrypt(params, "officalNetworkSecret");
        Call<BaseEncryptData> responseCall = ApiClient.getApi().isShowNoviceGuide(encryptSignData);
        responseCall.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful() && response.body() != null) {
                    BaseEncryptData responseEncryptData = response.body();
                    if (responseEncryptData.getData() != null) {
                        String values = responseEncryptData.getData();
                        String dataStr = CryptoUtil.decrypt(values, "officalNetworkSecret");
                        // A reply that does not decrypt gives null and is reported as an error
                        // before Gson is reached.
                        if (dataStr == null) {
                            callback.onError(-1, false, "");
                            return;
                        }
                        Gson gson = new Gson();
                        ApiResponse<SimpleResult> apiResponse = gson.fromJson(dataStr, new TypeToken<ApiResponse<SimpleResult>>() {
                        }.getType());
                        // The decrypted reply must report success and carry data. The status
                        // passed on belongs to the inner SimpleResult, not to the outer reply.
                        if (apiResponse.isSuccess() && apiResponse.getData() != null) {
                            SimpleResult data = apiResponse.getData();
                            callback.onStatus(data.getStatus());
                        } else {
                            callback.onError(-1, false, "");
                        }
                    } else {
                        callback.onError(-1, false, "");
                    }
                } else {
                    callback.onError(-1, false, "");
                }
            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable e) {
                if (callback != null) {
                    callback.onError(-1, false, "");
                }
            }
        });
        return responseCall;
    }

    public Call getSwitchControl2(final SwitchControlCallback callback) {
        PartnerData partnerData = PartnerDataStore.getPartnerData(AppInfo.getContext());
        Map<String, String> map = new HashMap<String, String>(3);
        // appkey is sent only when the stored partner data has both a non-empty partner id and a
        // non-empty app key; otherwise the map holds just the channel.
        if (partnerData != null && !TextUtils.isEmpty(partnerData.getPartnalId()) && !TextUtils.isEmpty(partnerData.getAppKey())) {
            String appKey = partnerData.getAppKey();
            map.put("appkey", appKey);
        }
        // The channel Walle reads from the package is preferred; ChannelUtils is asked only when
        // Walle returns null.
        String channel = WalleChannelReader.getChannel(AppInfo.getContext());
        if (channel == null) {
            channel = ChannelUtils.getChannel(AppInfo.getContext());
        }
        map.put("channelCode", channel);
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<ApiResponse<SwitchControlBean>> responseCall = ApiClient.getApi().getSwitchControl(map);
        responseCall.enqueue(new Callback<ApiResponse<SwitchControlBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<SwitchControlBean>> call, Response<ApiResponse<SwitchControlBean>> response) {
                if (callback == null) {
                    return;
                }
                // The body's success flag is not checked: any 2xx reply with data counts as
                // success.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    ApiResponse<SwitchControlBean> apiResponse = response.body();
                    SwitchControlBean bean = apiResponse.getData();
                    callback.onSuccess(bean);
                } else {
                    callback.onError(false, "");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SwitchControlBean>> call, Throwable e) {
                if (callback != null) {
                    callback.onError(false, "");
                }
            }
        });
        return responseCall;
    }


    /**
     * Reads the queue info for the stored phone number through the legacy client, with an empty
     * name when none is stored.
     */
    public Call getQueueInfo2(final QueueInfoCallback callback) {
        Map<String, String> map = new HashMap<>();
        String userName = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
        map.put("uname", userName);
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<ApiResponse<QueueInfo>> responseCall = ApiClient.getLegacyApi().getQueueInfo(map);
        responseCall.enqueue(new Callback<ApiResponse<QueueInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<QueueInfo>> call, Response<ApiResponse<QueueInfo>> response) {
                if (callback == null) {
                    return;
                }
                // As with switch control, data presence alone decides success; the success flag is
                // not read.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    ApiResponse<QueueInfo> apiResponse = response.body();
                    QueueInfo info = apiResponse.getData();
                    callback.onSuccess(info);
                } else {
                    callback.onError(false, "");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<QueueInfo>> call, Throwable e) {
                if (callback != null) {
                    callback.onError(false, "");
                }
            }
        });
        return responseCall;
    }
}
