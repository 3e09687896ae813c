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

    /** Sets the nickname of the session's user. */
    @FormUrlEncoded
    @POST("api/modifyNickname.php")
    Call<SimpleResult> modifyNickname(@FieldMap Map<String, String> params);

    /** Sets a new password, proved by the SMS code last sent to the phone. */
    @FormUrlEncoded
    @POST("api/changePassword.php")
    Call<SimpleResult> changePassword(@FieldMap Map<String, String> params);

    /** Binds a phone (proved by its SMS code) to the session's user. */
    @FormUrlEncoded
    @POST("api/bindPhone.php")
    Call<SimpleResult> bindPhone(@FieldMap Map<String, String> params);

    /** Ends the sessions of "uname" proved by "token". */
    @FormUrlEncoded
    @POST("api/logout.php")
    Call<SimpleResult> logout(@FieldMap Map<String, String> params);

    /** Tells the server that "uname" signed out on this device. */
    @FormUrlEncoded
    @POST("api/notifyLogout.php")
    Call<SimpleResult> notifyLogout(@FieldMap Map<String, String> params);

    /** Asks to cancel the account of "uname" (session "token"). */
    @FormUrlEncoded
    @POST("api/cancelAccount.php")
    Call<SimpleResult> cancelAccount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/userSetting.php")
    Call<ApiResponse<UserSettingData>> getAutoSelectIdcMode(@FieldMap Map<String, String> params);
}
