/*
 * Declares two form posts for statistics. Each reply is only a SimpleResult.
 */
package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.bean.SimpleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Statistics requests (ApiClient.getLogApi()). */
public interface LogService {

    @FormUrlEncoded
    @POST("api/log/login.php")
    Call<SimpleResult> logLoginLog(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/log/install.php")
    Call<SimpleResult> logFirstInstall(@FieldMap Map<String, String> params);
}
