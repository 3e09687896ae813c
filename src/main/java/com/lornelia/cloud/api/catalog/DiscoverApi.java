/*
 * Loads the discover list using fixed query values and the last modification time that CacheHelper
 * holds under "Found_Key". It signs the parameters, adds the encrypted signature as "auth" and
 * enqueues the request. Data or an error goes to the callback; every error passes true as its
 * second argument. The returned Call lets the caller cancel.
 */
package com.lornelia.cloud.api.catalog;

import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.App;
import com.lornelia.cloud.api.callback.DiscoverCallback;
import com.lornelia.cloud.bean.Found;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiscoverApi {
    public Call getDiscoverList(final DiscoverCallback callback) {
        Map<String, String> map = new HashMap<>(5);
        map.put("op_type", "get_discoverList");
        map.put("video_listType", "1");
        map.put("mark", "21");
        String lastModifyTime = CacheHelper.getCacheLastModifyTime("Found_Key");
        map.put("last_modify_time", lastModifyTime);
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<ApiResponse<List<Found>>> mCall = ApiClient.getApi().getFound(map);
        mCall.enqueue(new Callback<ApiResponse<List<Found>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Found>>> call, Response<ApiResponse<List<Found>>> response) {
                if (callback == null) {
                    return;
                }
                ApiResponse<List<Found>> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onError(false, true, "");
                    return;
                }
                if (body.isSuccess()) {
                    // Only status 100 hands data on, together with the whole body so the caller
                    // can read more than the list. A successful body with any other status ends
                    // here without calling the callback.
                    if (body.getStatus() == 100) {
                        List<Found> founds = body.getData();
                        callback.onSuccess(founds, body);
                    }
                } else {
                    callback.onError(true, true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Found>>> call, Throwable e) {
                if (callback != null) {
                    // DLException turns the throwable into a readable message; false as the first
                    // argument separates transport failures from server refusals.
                    callback.onError(false, true, DLException.getException(App.getContext(), e).getExceptionMsg());
                }
            }
        });
        return mCall;
    }
}
