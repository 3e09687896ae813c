package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.bean.SimpleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Requests of the web pages' bridge (ApiClient.getService()). */
public interface CommonService {

    @FormUrlEncoded
    @POST("api/pageShare.php")
    Call<SimpleResult> pageShare(@FieldMap Map<String, String> params);
}
