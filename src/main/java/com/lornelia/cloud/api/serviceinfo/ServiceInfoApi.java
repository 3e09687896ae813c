/*
 * Builds the signed form requests for a product's detail, state, tips and reset, enqueues them on
 * Retrofit and sends each answer to a callback. Every request starts from userParams, adds its own
 * fields and then goes through sign. sign must come last because auth is computed over the map as
 * it stands at that moment. The three fetches report errors as onError(flag, message): the flag is
 * true when the server answered without a usable body and false when the call itself failed. The
 * reset passes on the server's own success flag through onResult.
 */
package com.lornelia.cloud.api.serviceinfo;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ResetServerCallback;
import com.lornelia.cloud.api.callback.ServiceInfoCallback;
import com.lornelia.cloud.api.callback.ServiceStateCallback;
import com.lornelia.cloud.api.callback.TipCallback;
import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TipBeanData;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.api.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests of the product detail screen: detail, state, tips and reset. Each is a signed form map,
 * enqueued; the Call is returned so the caller can cancel it.
 */
public class ServiceInfoApi {

    /**
     * Fields common to all four requests. uname is the stored phone number only when logged in and
     * "" otherwise, and tourists is "1" for a visitor and "0" otherwise. A visitor who is not
     * logged in sends uname "" and tourists "1".
     */
    private static Map<String, String> userParams() {
        Map<String, String> map = new HashMap<>();
        map.put("uname", UserUtil.isLoggedIn() ? (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "") : "");
        map.put("tourists", UserUtil.isVisitor() ? "1" : "0");
        return map;
    }

    /**
     * Adds auth, the encrypted signature of every field already in the map, and returns the same
     * map. A field put after this call is not covered by the signature.
     */
    private static Map<String, String> sign(Map<String, String> map) {
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        return map;
    }

    /**
     * Each request gets its service proxy from the shared RetrofitClient.
     */
    private static ServiceInfoService service() {
        return RetrofitClient.createService(ServiceInfoService.class);
    }

    private static String serverError() {
        return AppInfo.getContext().getString(R.string.server_err);
    }

    /**
     * Turns a transport failure into the user-facing text of a DLException.
     */
    private static String failure(Throwable e) {
        return DLException.getException(AppInfo.getContext(), e).getExceptionMsg();
    }

    public Call getServiceInfo(String productCode, final ServiceInfoCallback callback) {
        Map<String, String> map = userParams();
        // A null product code is sent as an empty field rather than as a null value, which
        // Retrofit's FieldMap rejects.
        map.put("productcode", productCode == null ? "" : productCode);
        Call<ApiResponse<ServiceInfo>> call = service().getServiceInfo(sign(map));
        call.enqueue(new Callback<ApiResponse<ServiceInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<ServiceInfo>> call, Response<ApiResponse<ServiceInfo>> response) {
                ApiResponse<ServiceInfo> body = response.body();
                // With no parsed body (for example a non-2xx answer, where Retrofit's body() is
                // null), the generic server error is reported with the flag true.
                if (body == null) {
                    callback.onError(true, serverError());
                } else if (body.isSuccess() && body.getData() != null) {
                    callback.onSuccess(body.getData());
                } else {
                    callback.onError(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ServiceInfo>> call, Throwable e) {
                // false marks a failure of the call itself, with no answer from the server, as
                // opposed to a refusal by the server.
                callback.onError(false, failure(e));
            }
        });
        // Returned after enqueue so the caller can cancel the request, for example when its screen
        // closes.
        return call;
    }

    /**
     * Same flow as getServiceInfo, but for the product's state and its ServiceStateCallback.
     */
    public Call getServiceState(String productCode, final ServiceStateCallback callback) {
        Map<String, String> map = userParams();
        map.put("productcode", productCode == null ? "" : productCode);
        Call<ApiResponse<ServiceState>> call = service().getServiceState(sign(map));
        call.enqueue(new Callback<ApiResponse<ServiceState>>() {
            @Override
            public void onResponse(Call<ApiResponse<ServiceState>> call, Response<ApiResponse<ServiceState>> response) {
                ApiResponse<ServiceState> body = response.body();
                if (body == null) {
                    callback.onError(true, serverError());
                } else if (body.isSuccess() && body.getData() != null) {
                    callback.onSuccess(body.getData());
                } else {
                    callback.onError(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ServiceState>> call, Throwable e) {
                callback.onError(false, failure(e));
            }
        });
        return call;
    }

    /** type "1"/"2"/"3" names the tip; it comes back as the tag. */
    public Call getServiceTip(final String type, final TipCallback callback) {
        Map<String, String> map = userParams();
        map.put("type", type);
        Call<ApiResponse<TipBeanData>> call = service().getServiceTip(sign(map));
        call.enqueue(new Callback<ApiResponse<TipBeanData>>() {
            @Override
            public void onResponse(Call<ApiResponse<TipBeanData>> call, Response<ApiResponse<TipBeanData>> response) {
                ApiResponse<TipBeanData> body = response.body();
                if (body == null) {
                    callback.onError(true, serverError());
                } else if (body.isSuccess()) {
                    callback.onSuccess(body, type);
                } else {
                    callback.onError(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<TipBeanData>> call, Throwable e) {
                callback.onError(false, failure(e));
            }
        });
        return call;
    }

    /** Resets the machine the page's state named: the presenter passes its cid and c_type. */
    public Call resetServer(String cid, String cType, final ResetServerCallback callback) {
        Map<String, String> map = userParams();
        // Null identifiers are sent as empty fields, like the product code above.
        map.put("cid", cid == null ? "" : cid);
        map.put("c_type", cType == null ? "" : cType);
        Call<SimpleResult> call = service().resetServer(sign(map));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                SimpleResult body = response.body();
                // The reset callback has no flag. A missing body and a transport failure both go
                // to onError, while any parsed answer, success or not, goes to onResult with the
                // server's flag and message.
                if (body == null) {
                    callback.onError(serverError());
                } else {
                    callback.onResult(body.isSuccess(), body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
                callback.onError(failure(e));
            }
        });
        return call;
    }
}
