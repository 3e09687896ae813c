/*
 * Retrofit declarations behind SettingApi, each posting an already signed form map. The two reads
 * parse into their own result types, UserSettingInfo and UseServiceInfo. The four writes (speed
 * mode, root, queue assist and sampling) answer with SimpleResult.
 */
package com.lornelia.cloud.api.setting;

import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UseServiceInfo;
import com.lornelia.cloud.bean.UserSettingInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The user's settings (SettingApi). */
public interface SettingService {

    @FormUrlEncoded
    @POST("api/setting/get.php")
    Call<UserSettingInfo> getUserSetting(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/setting/speedMode.php")
    Call<SimpleResult> setSpeedMode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/setting/root.php")
    Call<SimpleResult> setRoot(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/setting/queueAssist.php")
    Call<SimpleResult> setQueueAssist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/setting/useServices.php")
    Call<UseServiceInfo> getUseServices(@FieldMap Map<String, String> params);

    /**
     * Receives the fields of one network sampling result together with its type.
     */
    @FormUrlEncoded
    @POST("api/setting/sampling.php")
    Call<SimpleResult> uploadSampling(@FieldMap Map<String, String> params);
}
