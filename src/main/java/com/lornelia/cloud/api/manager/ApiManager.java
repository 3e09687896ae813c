/*
 * Two request helpers live here. One hands everything to KeyboardRequest and its listener. The
 * other builds a signed form from the stored phone number, enqueues it on KeyboardBgService and
 * maps the reply to an ApiCallback. Replies and failures that arrive after the Call is cancelled
 * are dropped, so a cancelled caller hears nothing from the background request.
 */
package com.lornelia.cloud.api.manager;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ApiCallback;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.KeyboardRequest;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface.OnMyKeyboardListListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests of the custom keyboard screen: the user's keyboards (the keyboard store's own
 * "myKeyboard" request) and the editor's backgrounds. Each returns its Call so it can be cancelled.
 */
public class ApiManager {

    /** One page (1-based, as text) of the keyboards the user saved. */
    public Call getMyKeyboardList(String uname, String page, OnMyKeyboardListListener listener) {
        // Parsing, errors and cancellation are all left to KeyboardRequest and the listener.
        return new KeyboardRequest().doMyKeyboardList(uname, page, listener);
    }

    public Call getKeyboardBgList(final ApiCallback<List<VkeyboardBgBean>> callback) {
        Map<String, String> map = new HashMap<>();
        // uname comes from stored preferences and is empty when nothing is stored; no login check
        // is made here.
        map.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
        // auth is computed over uname alone, so it must stay the last field put.
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        Call<ApiResponse<List<VkeyboardBgBean>>> call =
                RetrofitClient.createService(KeyboardBgService.class).getKeyboardBgList(map);
        call.enqueue(new Callback<ApiResponse<List<VkeyboardBgBean>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<VkeyboardBgBean>>> call,
                                   Response<ApiResponse<List<VkeyboardBgBean>>> response) {
                // A cancelled call returns here before any callback runs.
                if (call.isCanceled()) {
                    return;
                }
                // Any non-null body counts as success and its status is not checked here, so the
                // callback must inspect the ApiResponse itself.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFail(true, AppInfo.getContext().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<VkeyboardBgBean>>> call, Throwable e) {
                // This failure path asks for a toast, unlike the transport failures in IdcApi.
                if (!call.isCanceled()) {
                    callback.onFail(true, DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
                }
            }
        });
        return call;
    }
}
