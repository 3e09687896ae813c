/*
 * Requests catalogue data from the server: text banners, the often-used products, the service
 * kinds, and the products of one service. Every method signs its parameter map, adds the encrypted
 * signature as "auth", enqueues the Retrofit call and returns it for cancelling. Several requests
 * send a last modification time taken from CacheHelper. getServiceKinds2 reads cached kinds and
 * getServiceProducts saves replies there, so results depend on what earlier calls stored. Visitors
 * and members get different parameters, and for often-used products also a different endpoint and
 * reply type.
 */
package com.lornelia.cloud.api.catalog;

import android.content.Context;
import android.text.TextUtils;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.App;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AdTextCallback;
import com.lornelia.cloud.api.callback.OftenUsedProductsCallback;
import com.lornelia.cloud.api.callback.ServiceKindsCallback;
import com.lornelia.cloud.api.callback.ServiceProductsCallback;
import com.lornelia.cloud.bean.AdText;
import com.lornelia.cloud.bean.KindsData;
import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.sunmoon.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductApi {

    /**
     * 获取文字广告列表
     */
    public Call getAdTextList(final AdTextCallback callback) {
        Map<String, String> map = new HashMap<>(4);
        map.put("op_type", "get_textBannerList");
        /*
         * 上次请求更新数据的时间
         * 此处固定为空
         */
        String lastModifyTime = "";
        map.put("last_modify_time", lastModifyTime);
        // Visitors are sent group "1" and everyone else "2"; the value is part of the signed map.
        String visualGroup = UserUtil.isVisitor() ? "1" : "2";
        map.put("visual_group", visualGroup);
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<ApiResponse<List<AdText>>> mCall = ApiClient.getApi().getAdText(map);
        mCall.enqueue(new Callback<ApiResponse<List<AdText>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<AdText>>> call, Response<ApiResponse<List<AdText>>> response) {
                if (callback == null) {
                    return;
                }
                ApiResponse<List<AdText>> body = response.body();
                // A non-2xx reply or empty body is reported as true with the server-error text,
                // unlike a transport failure, which passes false.
                if (!response.isSuccessful() || body == null) {
                    callback.onError(true, AppInfo.getContext().getString(R.string.server_err));
                    return;
                }
                if (body.isSuccess()) {
                    List<AdText> paid = body.getData();
                    callback.onSuccess(paid, body);
                } else {
                    callback.onError(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<AdText>>> call, Throwable e) {
                if (callback != null) {
                    callback.onError(false, DLException.getException(App.getContext(), e).getExceptionMsg());
                }
            }
        });
        return mCall;
    }


    /**
     * The request depends on userType. Exactly "visitor" uses the general endpoint with no user
     * fields. Any other value, null included, is treated as a member: it sends userName, token and
     * versionCode to the legacy endpoint and gets a different reply type. The returned Call is
     * whichever of the two was enqueued.
     */
    public Call getOftenUsedProducts(String userType, String userName, String token, int versionCode,
                                     final OftenUsedProductsCallback callback) {
        Call<?> call = null;
        // Only one branch fills the map, so the two requests share no fields.
        Map<String, String> map = new HashMap<>();
        if ("visitor".equals(userType)) {
            map.put("op_type", "get_commonproList");
            map.put("source", "1");
            map.put("device", "2");
            String sign = SignUtil.sign(map);
            String auth = CryptoUtil.encrypt(sign);
            map.put("auth", auth);
            Call<ApiResponse<List<Products>>> apiResponseCall = ApiClient.getApi().getOfenUsedProducts(map);
            call = apiResponseCall;
            apiResponseCall.enqueue(new Callback<ApiResponse<List<Products>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<Products>>> call, Response<ApiResponse<List<Products>>> response) {
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        ApiResponse<List<Products>> apiResponse = response.body();
                        if (apiResponse.isSuccess()) {
                            List<Products> products = apiResponse.getData();
                            callback.onSuccess(products);
                        } else {
                            callback.onError(true, apiResponse.getMsg());
                        }
                    } else {
                        callback.onError(true, AppInfo.getContext().getString(R.string.server_err));
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<Products>>> call, Throwable e) {
                    if (callback != null) {
                        callback.onError(false, DLException.getException(App.getContext(), e).getExceptionMsg());
                    }
                }
            });
        } else {
            // Accept-Encoding goes into the parameter map here, so it is part of the signed
            // content like every other entry.
            map.put("Accept-Encoding", "gzip, deflate");
            map.put("uname", userName);
            map.put("token", token);
            map.put("mark", "1");
            map.put("view", "index");
            // versionCode is sent as decimal text, so 230 becomes "230".
            map.put("versioncode", "" + versionCode);
            String sign = SignUtil.sign(map);
            String auth = CryptoUtil.encrypt(sign);
            map.put("auth", auth);
            Call<ApiResponse<List<ProductCode>>> apiResponseCall = ApiClient.getLegacyApi().getOfenUsedProducts(map);
            call = apiResponseCall;
            apiResponseCall.enqueue(new Callback<ApiResponse<List<ProductCode>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<ProductCode>>> call, Response<ApiResponse<List<ProductCode>>> response) {
                    if (callback == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null) {
                        ApiResponse<List<ProductCode>> apiResponse = response.body();
                        if (apiResponse.isSuccess()) {
                            // The status is compared as text, so a numeric 102 matches and leads
                            // to onRelogin with no data. Any other status on a successful body
                            // delivers the member list.
                            if ("102".equals(apiResponse.getStatus() + "")) {
                                callback.onRelogin();
                            } else {
                                List<ProductCode> products = apiResponse.getData();
                                callback.onMemberSuccess(products);
                            }
                        } else {
                            // A body that reports failure is treated as an empty result rather
                            // than an error, and its message is not passed on.
                            callback.onMemberEmpty();
                        }
                    } else {
                        callback.onError(true, AppInfo.getContext().getString(R.string.server_err));
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<ProductCode>>> call, Throwable e) {
                    // Only this member branch logs a transport failure before reporting it.
                    Logger.log("dev", "getOfenUsed Member err:" + e.getMessage());
                    if (callback != null) {
                        callback.onError(false, DLException.getException(App.getContext(), e).getExceptionMsg());
                    }
                }
            });
        }
        return call;
    }

    /**
     * userName is sent only when userType is exactly "member". Unlike getOftenUsedProducts, any
     * other value, null included, is treated as not a member.
     */
    public Call getServiceKinds2(String userType, String userName, final ServiceKindsCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("op_type", "get_servicesList");
        params.put("pagesize", "8");
        params.put("page", "0");
        params.put("source", "1");
        params.put("device", "2");
        params.put("get_whole", "1");
        // versi_type is left out entirely when App has no blank value, so the signature is then
        // computed without it.
        if (!TextUtils.isEmpty(App.getBlankValue())) {
            params.put("versi_type", App.getBlankValue());
        }
        String lastModifyTime = CacheHelper.getCacheLastModifyTime(CacheHelper.getKindsKey());
        params.put("last_modify_time", lastModifyTime);
        if ("member".equals(userType)) {
            params.put("username", userName);
        }
        String sign = SignUtil.sign(params);
        String auth = CryptoUtil.encrypt(sign);
        params.put("auth", auth);
        Call<KindsData> mCall = ApiClient.getApi().getServiceKinds(params);
        mCall.enqueue(new Callback<KindsData>() {
            @Override
            public void onResponse(Call<KindsData> call, Response<KindsData> response) {
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful() && null != response.body()) {
                    KindsData body = response.body();
                    if (body.isSuccess()) {
                        // Status 100 with data delivers fresh kinds with the body. Status 100
                        // without data falls through to the server-error report.
                        if (body.getStatus() == 100 && body.getData() != null) {
                            callback.onSuccess(body.getData(), body);
                        } else if (body.getStatus() == 101) {
                            // 101：使用本地缓存的分类数据
                            if (null == CacheHelper.getKinds() || CacheHelper.getKinds().getData() == null) {
                                // With nothing cached, this reply ends without any callback call.
                                return;
                            }
                            // The body argument is null here, which is what separates cached kinds
                            // from a fresh status-100 reply.
                            callback.onSuccess(CacheHelper.getKinds().getData(), null);
                        } else {
                            callback.onError(true, AppInfo.getContext().getString(R.string.server_err));
                        }
                    } else {
                        callback.onError(true, body.getMsg());
                    }
                } else {
                    callback.onError(true, AppInfo.getContext().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<KindsData> call, Throwable e) {
                if (callback != null) {
                    // Unlike the other methods here, a transport failure reports true with the
                    // timeout text instead of a DLException message.
                    callback.onError(true, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return mCall;
    }


    /**
     * Sends the cached time stored under this service's own key, so each serviceCode is tracked
     * separately. context supplies the stored phone number and the error text. Whether uname is
     * added depends on UserUtil's user type at call time.
     */
    public Call getServiceProducts(final Context context, final String serviceCode,
                                   final ServiceProductsCallback callback) {
        Map<String, String> map = new HashMap<>(8);
        map.put("op_type", "get_productsList");
        map.put("service_code", serviceCode);
        map.put("source", "1");
        map.put("device", "2");
        map.put("get_whole", "1");
        String lastModifyTime = CacheHelper.getCacheLastModifyTime(CacheHelper.getServiceListKey(serviceCode));
        map.put("last_modify_time", lastModifyTime);
        String userType = UserUtil.getUserType();
        if ("member".equals(userType)) {
            String uname = (String) SpUtil.get(context, "UserPhoneNum", "");
            map.put("username", uname);
        }
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<ApiResponse<List<Products>>> mCall = ApiClient.getApi().getServiceList(map);
        mCall.enqueue(new Callback<ApiResponse<List<Products>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<Products>>> call, Response<ApiResponse<List<Products>>> response) {
                if (callback == null) {
                    return;
                }
                ApiResponse<List<Products>> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onError(true, context.getString(R.string.server_err));
                    return;
                }
                if (body.isSuccess()) {
                    // Only status 100 delivers; a successful body with another status calls
                    // nothing and caches nothing.
                    if (body.getStatus() == 100) {
                        List<Products> products = body.getData();
                        callback.onSuccess(products);
                        // The whole body is saved under serviceCode only after the callback
                        // returns, so an exception thrown inside the callback skips the save.
                        CacheHelper.saveServiceProducts(serviceCode, body);
                    }
                } else {
                    callback.onError(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Products>>> call, Throwable e) {
                if (callback != null) {
                    callback.onError(false, DLException.getException(App.getContext(), e).getExceptionMsg());
                }
            }
        });
        return mCall;
    }
}
