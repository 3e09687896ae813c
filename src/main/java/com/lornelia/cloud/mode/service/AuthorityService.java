/*
 * Declares the Retrofit call for the service authority check.
 */
package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.bean.SimpleResult;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Service authority check (ApiClient.getAuthorityApi()). */
public interface AuthorityService {

    /**
     * Posts params as form fields to api/authority.php under ApiClient's base URL and parses the
     * reply into a SimpleResult.
     */
    @FormUrlEncoded
    @POST("api/authority.php")
    Call<SimpleResult> getServiceAuthority(@FieldMap Map<String, String> params);
}
