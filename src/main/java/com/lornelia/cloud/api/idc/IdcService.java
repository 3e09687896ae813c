/*
 * Retrofit declares two form-encoded POSTs under api/idc; each returns an unexecuted Call that
 * IdcApi fills with a signed field map and enqueues.
 */
package com.lornelia.cloud.api.idc;

import com.lornelia.cloud.app.testserver.bean.SelectedIdcData;
import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Data-centre (IDC) delay test list and choice (IdcApi). */
public interface IdcService {

    @FormUrlEncoded
    @POST("api/idc/testDelay.php")
    Call<TestServerDelayData> requestTestDelay(@FieldMap Map<String, String> params);

    /**
     * Only the select reply is wrapped in ApiResponse, which gives it a status that IdcApi checks.
     */
    @FormUrlEncoded
    @POST("api/idc/select.php")
    Call<ApiResponse<List<SelectedIdcData>>> requestIdcSelect(@FieldMap Map<String, String> params);
}
