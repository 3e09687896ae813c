/*
 * Declares the connect and queue calls, all posting form maps under api/connect/. Five of them
 * (ensureConsume, ensureConnect, enterTimeLenMode, switchStatus, changeserver) parse the same
 * ApiResponse<Connect.Meal>, so one handler type can serve all of them. Release and server change
 * each have a separate text call with its own path. Most other calls give only a SimpleResult.
 */
package com.lornelia.cloud.mode.service;

import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.PayComfirm;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Connect and queue requests (ApiClient.getConnectApi()). */
public interface ConnectQueueService {

    /**
     * The queue entry comes back wrapped in ApiResponse, but connect below parses Connect as the
     * bare reply.
     */
    @FormUrlEncoded
    @POST("api/connect/joinQueue.php")
    Call<ApiResponse<Connect.QueBean>> joinQue(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/cancelQueue.php")
    Call<SimpleResult> cancelQue(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/connect.php")
    Call<Connect> connect(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/ensureConsume.php")
    Call<ApiResponse<Connect.Meal>> ensureConsume(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/cancelServer.php")
    Call<SimpleResult> cancelServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/ensureConnect.php")
    Call<ApiResponse<Connect.Meal>> ensureConnect(@FieldMap Map<String, String> params);

    /**
     * The reply is PayComfirm, not a Meal or SimpleResult, even though it shares the path prefix.
     */
    @FormUrlEncoded
    @POST("api/connect/payConfirm.php")
    Call<PayComfirm> anliangConfirm(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/timeLenMode.php")
    Call<ApiResponse<Connect.Meal>> enterTimeLenMode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/switchStatus.php")
    Call<ApiResponse<Connect.Meal>> switchStatus(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/releaseText.php")
    Call<SimpleResult> getReleaseTxt(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/release.php")
    Call<SimpleResult> releaseServer(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/changeServerText.php")
    Call<SimpleResult> getChangeServerText(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/connect/changeServer.php")
    Call<ApiResponse<Connect.Meal>> changeserver(@FieldMap Map<String, String> params);
}
