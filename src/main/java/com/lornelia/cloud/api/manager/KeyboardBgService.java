package com.lornelia.cloud.api.manager;

import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.mode.ApiResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The backgrounds the custom keyboard editor may show behind a keyboard (ApiManager). */
public interface KeyboardBgService {

    @FormUrlEncoded
    @POST("api/vkeyboard/bgList.php")
    Call<ApiResponse<List<VkeyboardBgBean>>> getKeyboardBgList(@FieldMap Map<String, String> params);
}
