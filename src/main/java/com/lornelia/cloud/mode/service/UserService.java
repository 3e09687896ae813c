package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.bean.BaseEncryptData;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Session and user requests (ApiClient.getUserApi()). */
public interface UserService {

    /** Encrypted {uname, pwd, udid, app_vision, auth}; the reply's data decrypts to ApiResponse&lt;CheckLoginBean&gt;. */
    @FormUrlEncoded
    @POST("api/checkLogin.php")
    Call<BaseEncryptData> checkLogin(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/userInfo.php")
    Call<ApiResponse<UserInfo>> getUserInfo(@Field("uname") String userName, @Field("pwd") String psw,
                                            @Field("token") String token);

    @FormUrlEncoded
    @POST("api/loginBusiness.php")
    Call<BaseEncryptData> loginBusiness(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/pushId.php")
    Call<SimpleResult> setPushRegisterId(@FieldMap Map<String, String> params);
}
