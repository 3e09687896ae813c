/*
 * Retrofit declarations of the message-centre requests. Each one posts the caller's map as form
 * fields and returns an unstarted Call. The list parses into MessageCenterRes, and delete and read
 * both parse into SimpleResult.
 */
package com.lornelia.cloud.api.message;

import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.data.io.message.MessageCenterRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The user's message centre (MessageApi). */
public interface MessageService {

    @FormUrlEncoded
    @POST("api/message/list.php")
    Call<MessageCenterRes> list(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/message/delete.php")
    Call<SimpleResult> delete(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("api/message/read.php")
    Call<SimpleResult> read(@FieldMap Map<String, String> params);
}
