/*
 * Sends a request whose only field is event "shareReward" and reports a plain true or false to the
 * callback. The signed map is encrypted under a named key before sending, and EncryptedDataUtil
 * decrypts the encrypted reply with the same key. True reaches the callback only when that
 * decrypted reply reports success; every other outcome, transport failures included, gives false.
 */
package com.lornelia.cloud.api.catalog;

import com.lornelia.cloud.api.callback.ShareRewardCallback;
import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.EncryptedDataUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShareRewardApi {
    public Call putforwardState2(final ShareRewardCallback callback) {
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("event", "shareReward");
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Map<String, String> encryptSignData = CryptoUtil.encrypt(map, "officalNetworkSecret");
        Call<BaseEncryptData> mCall = ApiClient.getApi().putforwardState(encryptSignData);
        mCall.enqueue(new Callback<BaseEncryptData>() {
            @Override
            public void onResponse(Call<BaseEncryptData> call, Response<BaseEncryptData> response) {
                if (callback == null) {
                    return;
                }
                // The HTTP status is not checked here: any reply with a body goes on to
                // decryption, while a missing body gives false.
                if (response != null && response.body() != null) {
                    BaseEncryptData body = response.body();
                    // A raw ApiResponse is enough here because only its success flag is read,
                    // never its data.
                    ApiResponse data= EncryptedDataUtil.decryptResponse(body,"officalNetworkSecret");
                    if (data == null) {
                        // A reply that cannot be decrypted is reported as a failure.
                        callback.onResult(false);
                        return;
                    }
                    if (!data.isSuccess()) {
                        // onResult(false) means the request was refused or failed, and onResult(true)
                        // means the server accepted it.
                        callback.onResult(false);
                    }else {
                        callback.onResult(true);
                    }
                } else {
                    callback.onResult(false);
                }

            }

            @Override
            public void onFailure(Call<BaseEncryptData> call, Throwable e) {
                if (callback != null) {
                    // Transport failures also give false, so the callback gets the same value as
                    // when the server refuses.
                    callback.onResult(false);
                }
            }
        });
        return mCall;
    }

}
