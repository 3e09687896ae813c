/*
 * Each request starts from the stored phone number, adds its own fields, signs the map into "auth"
 * and enqueues the matching MessageService call, returning that Call. Listing reports success only
 * for a non-null body whose status is successful. Deleting passes the server's verdict and message
 * to an optional ResultCallback, and marking read ignores every outcome. A missing body maps to
 * the server-error string, and a transport failure maps to the exception's message.
 */
package com.lornelia.cloud.api.message;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ResultCallback;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.data.io.message.MessageCenterRes;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.api.RetrofitClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Lists, deletes and marks read the signed-in user's messages. */
public class MessageApi {

    /**
     * This is the result of getMessages: on failure items is null and msg says why, and on success
     * msg is empty.
     */
    public interface ListCallback {
        void onResult(boolean success, List<MessageCenterRes.MessageItem> items, String msg);
    }

    private static Map<String, String> params() {
        Map<String, String> map = new HashMap<>();
        map.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
        return map;
    }

    /**
     * Mutates and returns the same map; call it only after every other field is in, since fields
     * put later are not covered by the signature.
     */
    private static Map<String, String> sign(Map<String, String> map) {
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        return map;
    }

    private static MessageService service() {
        return RetrofitClient.createService(MessageService.class);
    }

    public Call getMessages(final ListCallback callback) {
        // The list request sends only uname and auth.
        Call<MessageCenterRes> call = service().list(sign(params()));
        call.enqueue(new Callback<MessageCenterRes>() {
            @Override
            public void onResponse(Call<MessageCenterRes> call, Response<MessageCenterRes> response) {
                MessageCenterRes body = response.body();
                if (body != null && body.isSuccess()) {
                    callback.onResult(true, body.getData(), "");
                } else {
                    // A null body and an unsuccessful reply both end here and are told apart only
                    // by the message.
                    callback.onResult(false, null, body == null
                            ? AppInfo.getContext().getString(R.string.server_err) : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<MessageCenterRes> call, Throwable e) {
                callback.onResult(false, null, DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
            }
        });
        return call;
    }

    /** Deletes the message; the callback hears the server's message (empty when there is none). */
    public Call deleteMessage(String msgid, final ResultCallback callback) {
        Map<String, String> map = params();
        // A null id is sent as an empty string rather than left out.
        map.put("msgid", msgid == null ? "" : msgid);
        Call<SimpleResult> call = service().delete(sign(map));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                SimpleResult body = response.body();
                // The callback is optional; when it is null the request still runs and its result
                // is dropped.
                if (callback != null) {
                    // Success needs both a body and a successful status, and msg carries the
                    // server's text even on success.
                    callback.onResult(body != null && body.isSuccess(), body == null
                            ? AppInfo.getContext().getString(R.string.server_err) : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
                if (callback != null) {
                    callback.onResult(false, DLException.getException(AppInfo.getContext(), e).getExceptionMsg());
                }
            }
        });
        return call;
    }

    /** Marks the message read; the answer is not needed. */
    public Call readMessage(MessageCenterRes.MessageItem item) {
        Map<String, String> map = params();
        // A null item or a null id sends an empty msgid, and the request is still made.
        map.put("msgid", item == null || item.getMsgid() == null ? "" : item.getMsgid());
        Call<SimpleResult> call = service().read(sign(map));
        call.enqueue(new Callback<SimpleResult>() {
            // Both outcomes are ignored, so the returned Call is the only handle on this request.
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
            }
        });
        return call;
    }
}
