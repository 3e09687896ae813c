/*
 * Retrofit declarations behind ServiceInfoApi, each posting an already signed form map. The three
 * reads are wrapped in ApiResponse with their payload type, and the reset answers with a bare
 * SimpleResult.
 */
package com.lornelia.cloud.api.serviceinfo;

import com.lornelia.cloud.bean.ServiceInfo;
import com.lornelia.cloud.bean.ServiceState;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.TipBeanData;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Product detail, its state, its tips and the reset request (ServiceInfoApi). */
public interface ServiceInfoService {

    @FormUrlEncoded
    @POST("api/service/info.php")
    Call<ApiResponse<ServiceInfo>> getServiceInfo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/service/state.php")
    Call<ApiResponse<ServiceState>> getServiceState(@FieldMap Map<String, String> params);

    /**
     * ServiceInfoApi passes this answer on whole, not only its data, together with the tip type.
     */
    @FormUrlEncoded
    @POST("api/service/tip.php")
    Call<ApiResponse<TipBeanData>> getServiceTip(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/service/reset.php")
    Call<SimpleResult> resetServer(@FieldMap Map<String, String> params);
}
