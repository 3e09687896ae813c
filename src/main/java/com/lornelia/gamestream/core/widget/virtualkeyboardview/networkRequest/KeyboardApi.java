/*
 * Retrofit interface whose methods are all form-encoded POSTs to the same path, each taking a
 * field map and returning a Call that yields a BaseEncryptData. Because method, path and
 * annotations are identical, requests made through one Retrofit instance differ only in the form
 * fields the caller puts in the map.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.BaseEncryptData;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KeyboardApi {

    /**
     * Each map entry becomes one URL-encoded body field, and the returned Call does nothing until
     * the caller executes or enqueues it.
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getClassifyList(@FieldMap Map<String, String> param);


    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getMyKeyboardList(@FieldMap Map<String, String> param);

    /**
     * 上传键盘
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> uploadKeyboard(@FieldMap Map<String, String> param);

    /**
     * 获取收藏键盘列表
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getCollectKeyboards(@FieldMap Map<String, String> param);


    /**
     * 搜索键盘
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> getSearchKeyboards(@FieldMap Map<String, String> param);

    /**
     * 收藏键盘
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> collectKeyboard(@FieldMap Map<String, String> param);


    /**
     * 点赞
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> likeKeyboard(@FieldMap Map<String, String> param);

    /**
     * 使用统计
     */
    @FormUrlEncoded
    @POST("api/usersControl.php")
    Call<BaseEncryptData> recordUse(@FieldMap Map<String, String> param);
}
