/*
 * Declares two calls on the older member endpoints. Their paths are not under catalog.php or
 * api/connect/.
 */
package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.bean.ProductCode;
import com.lornelia.cloud.bean.QueueInfo;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Older member requests (ApiClient.getLegacyApi()). */
public interface LegacyService {

    /**
     * Same method name as CatalogService.getOfenUsedProducts, but a different path and element
     * type (ProductCode, not Products).
     */
    @FormUrlEncoded
    @POST("api/memberOftenUsed.php")
    Call<ApiResponse<List<ProductCode>>> getOfenUsedProducts(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/queueInfo.php")
    Call<ApiResponse<QueueInfo>> getQueueInfo(@FieldMap Map<String, String> params);
}
