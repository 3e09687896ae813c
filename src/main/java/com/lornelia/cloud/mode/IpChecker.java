/*
 * Sends one request for the device's address as the server sees it and reports the outcome through
 * IpCallback.onResult, as (true, address) or as (false, "").
 */
package com.lornelia.cloud.mode;

import android.content.Context;

import com.lornelia.cloud.mode.service.ClientIpService;
import com.lornelia.gamestream.core.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks the server which address the device's requests come from, so a delay test is redone only
 * when the device has moved to another network.
 */
public class IpChecker {

    public interface IpCallback {
        void onResult(boolean success, String ip);
    }

    private IpChecker() {
    }

    public static Call checkIp(Context context, final IpCallback callback) {
        Call<ApiResponse<String>> call = RetrofitClient.createService(ClientIpService.class).getClientIp();
        call.enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                ApiResponse<String> body = response.body();
                // A reply counts only when its body parsed, says success and carries data; an
                // error body, success false or null data all become (false, "").
                if (body != null && body.isSuccess() && body.getData() != null) {
                    callback.onResult(true, body.getData());
                } else {
                    callback.onResult(false, "");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                callback.onResult(false, "");
            }
        });
        // Returned so the caller can cancel it; a cancelled Retrofit call ends in onFailure and so
        // also reports (false, "").
        return call;
    }
}
