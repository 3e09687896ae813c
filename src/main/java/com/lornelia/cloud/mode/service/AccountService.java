package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.bean.LoginBean;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserSettingData;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Sign-in requests (ApiClient.getAccountApi()). */
public interface AccountService {

    /** upasswd is the password or the SMS code last sent to uname. */
    @FormUrlEncoded
    @POST("api/login.php")
    Call<ApiResponse<LoginBean>> login(@FieldMap Map<String, String> params);

    /** Asks for an SMS code for the phone in "uname". */
    @FormUrlEncoded
    @POST("api/smsCode.php")
    Call<SimpleResult> sendSmsCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/userSetting.php")
    Call<ApiResponse<UserSettingData>> getAutoSelectIdcMode(@FieldMap Map<String, String> params);
}
