/*
 * Posts a signed banner request and turns the reply into listener calls. request builds the form
 * fields, signs them, sends them through ApiClient's catalog service and returns the call so the
 * caller can cancel it. requestBanner only forwards to request.
 */
package com.lornelia.cloud.mode;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.BannerInfo;
import com.lornelia.cloud.mode.listener.QueueDataListener;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Banner list of one place ("queue" page, "service" detail). The listener gets the list (onData)
 * or the reason (onError), then the whole reply (onComplete).
 */
public class QueueRequester {

    private QueueRequester() {
    }

    /** place names the banner place, type the kind ("1" page banner, "2" suspend ad), message goes with it. */
    public static Call request(String place, String type, String message, final QueueDataListener listener) {
        // Sized for the five fields put below.
        Map<String, String> params = new HashMap<>(6);
        params.put("place", place);
        params.put("type", type);
        // A null message is sent as an empty field, so the signed map never holds a null value.
        params.put("message", message == null ? "" : message);
        // The stored phone number is sent only while logged in; otherwise uname is empty.
        params.put("uname", UserUtil.isLoggedIn() ? (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "") : "");
        // auth is computed from the four fields above before it is put in the map itself, so it is
        // not part of what is signed; a field added after this line would be left out of the
        // signature.
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call = ApiClient.getApi().getBanners(params);
        call.enqueue(new Callback<ApiResponse<List<BannerInfo.BannerInfoDetial>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call,
                                   Response<ApiResponse<List<BannerInfo.BannerInfoDetial>>> response) {
                // With no listener the request is still sent, but the reply is dropped.
                if (listener == null) {
                    return;
                }
                ApiResponse<List<BannerInfo.BannerInfoDetial>> body = response.body();
                // Example: success true with null data goes to onError with the server's msg, and
                // a body that failed to parse gives the generic server error text. In every case
                // onComplete follows with the body, even when it is null.
                if (body != null && body.isSuccess() && body.getData() != null) {
                    listener.onData(body.getData());
                } else {
                    listener.onError(body == null ? AppInfo.getContext().getString(R.string.server_err) : body.getMsg());
                }
                listener.onComplete(body);
            }

            @Override
            public void onFailure(Call<ApiResponse<List<BannerInfo.BannerInfoDetial>>> call, Throwable e) {
                if (listener != null) {
                    // For network or parse failures, DLException turns the throwable into a
                    // message, and onComplete gets null because there is no reply.
                    listener.onError(DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
                    listener.onComplete(null);
                }
            }
        });
        return call;
    }

    /** Same request under the name the queue page uses. */
    public static Call requestBanner(String place, String type, String message, QueueDataListener listener) {
        return request(place, type, message, listener);
    }
}
