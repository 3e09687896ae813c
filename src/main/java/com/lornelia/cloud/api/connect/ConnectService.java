/*
 * Retrofit declares six form-encoded POST endpoints here; each method turns its parameter map into
 * form fields and returns an unexecuted Call that the caller must enqueue or execute. Five paths
 * sit under api/connect and one under api/idc, and each reply is parsed straight into its typed
 * bean.
 */
package com.lornelia.cloud.api.connect;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.TestDelayServerData;
import com.lornelia.cloud.data.io.connect.GetIpRes;
import com.lornelia.cloud.data.io.connect.RepairServerRes;
import com.lornelia.cloud.data.io.connect.TestServerRes;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Repair, assisted connect, IP and IDC requests, built with gamestream's RetrofitClient (ConnectApi). */
public interface ConnectService {

    @FormUrlEncoded
    @POST("api/connect/repair.php")
    Call<RepairServerRes> doRepairServiceConnect(@FieldMap Map<String, String> params);

    /**
     * Only this endpoint's reply is wrapped in ApiResponse; it carries the same Meal type that
     * AssistConnectCallback receives.
     */
    @FormUrlEncoded
    @POST("api/connect/assistConnect.php")
    Call<ApiResponse<Connect.Meal>> doConnectServiceByAssist(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/connectChoice.php")
    Call<Connect> doConnectServiceChoice(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/getIp.php")
    Call<GetIpRes> getIp(@FieldMap Map<String, String> params);

    /**
     * This path lives under api/idc rather than api/connect, unlike the others in this interface.
     */
    @FormUrlEncoded
    @POST("api/idc/idcList.php")
    Call<TestDelayServerData> getIdcList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/testServer.php")
    Call<TestServerRes> doGetTestServerRes(@FieldMap Map<String, String> params);
}
