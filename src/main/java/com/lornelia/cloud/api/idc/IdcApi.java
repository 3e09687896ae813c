/*
 * Builds signed form requests against IdcService and delivers their outcomes to callbacks on
 * Retrofit's enqueue path. Both requests start from the same three base fields (user, visitor
 * flag, product code), add their own fields, and sign the whole map last into "auth". A missing
 * body reports the server-error string with a toast, while a transport failure reports the
 * exception's message without one. Each method returns the enqueued Call so the caller keeps a
 * handle on it.
 */
package com.lornelia.cloud.api.idc;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.DelayTestCallback;
import com.lornelia.cloud.api.callback.IdcSelectCallback;
import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.app.testserver.bean.UseableIdc;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.api.RetrofitClient;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The data-centre requests of the connect flow: the list of nodes to test the delay of, and the
 * choice among the tested ones (sent as JSON in "idc_list").
 */
public class IdcApi {

    /**
     * These are the base fields shared by both requests; a null product code becomes an empty
     * string, so no value in the map is null.
     */
    private static Map<String, String> params(String productCode) {
        Map<String, String> map = new HashMap<>();
        // The stored phone number is sent only when logged in; otherwise uname is an empty string.
        map.put("uname", UserUtil.isLoggedIn() ? (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "") : "");
        map.put("tourists", UserUtil.isVisitor() ? "1" : "0");
        map.put("productcode", productCode == null ? "" : productCode);
        return map;
    }

    private static IdcService service() {
        return RetrofitClient.createService(IdcService.class);
    }

    public Call requestTestDelay(String productCode, final boolean isMealSwitch, final DelayTestCallback callback) {
        Map<String, String> map = params(productCode);
        // Signing must come after every other field is put, because a field added later would be
        // left out of the value signed.
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        Call<TestServerDelayData> call = service().requestTestDelay(map);
        call.enqueue(new Callback<TestServerDelayData>() {
            @Override
            public void onResponse(Call<TestServerDelayData> call, Response<TestServerDelayData> response) {
                if (response.body() == null) {
                    callback.onError(true, AppInfo.getContext().getString(R.string.server_err));
                } else {
                    // The body is passed on without a status check, unlike requestIdcSelect, and
                    // isMealSwitch is echoed back unchanged.
                    callback.onSuccess(response.body(), isMealSwitch);
                }
            }

            @Override
            public void onFailure(Call<TestServerDelayData> call, Throwable e) {
                // A transport failure is reported with showToast false and the exception's
                // message.
                callback.onError(false, DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
            }
        });
        return call;
    }

    public Call requestIdcSelect(final String productCode, List<UseableIdc> idcs, final boolean isTest,
                                 final boolean unBind, final IdcSelectCallback callback) {
        Map<String, String> map = params(productCode);
        // The idc list goes as one JSON array string in a single form field; a null list
        // serialises to "null".
        map.put("idc_list", new Gson().toJson(idcs));
        map.put("is_test", isTest ? "1" : "0");
        map.put("unbind", unBind ? "1" : "0");
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        Call<ApiResponse<List<SelectedIdcData>>> call = service().requestIdcSelect(map);
        call.enqueue(new Callback<ApiResponse<List<SelectedIdcData>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<SelectedIdcData>>> call,
                                   Response<ApiResponse<List<SelectedIdcData>>> response) {
                ApiResponse<List<SelectedIdcData>> body = response.body();
                if (body == null) {
                    callback.onError(true, AppInfo.getContext().getString(R.string.server_err));
                } else if (body.isSuccess()) {
                    // productCode, isTest and unBind are echoed back unchanged from this call's
                    // arguments.
                    callback.onSuccess(body, productCode, isTest, unBind);
                } else {
                    // A reply whose status is not successful reports the server's own message with
                    // a toast.
                    callback.onError(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<SelectedIdcData>>> call, Throwable e) {
                callback.onError(false, DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
            }
        });
        return call;
    }
}
