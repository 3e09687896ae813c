package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.mode.ApiResponse;

import retrofit2.Call;
import retrofit2.http.POST;

/** The address the server sees the device's requests come from (IpChecker). */
public interface ClientIpService {

    @POST("api/myIp.php")
    Call<ApiResponse<String>> getClientIp();
}
