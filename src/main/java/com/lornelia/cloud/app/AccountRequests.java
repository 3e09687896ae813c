/*
 * Static helpers for the small account requests. Each one builds a form map, signs it and enqueues
 * the matching ApiClient account call. Every answer reaches a LoginMode.SimpleResultCallback as
 * (success, result, message). Nickname and phone binding take the stored session through
 * sessionParams, while the SMS code and the password change send the phone given by the caller.
 */
package com.lornelia.cloud.app;

import android.content.Context;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The account requests of the small account screens (nickname, password, phone binding, SMS
 * code), each signed like every other request and answered through one callback.
 */
public final class AccountRequests {

    /**
     * Only static helpers; the class is not meant to be instantiated.
     */
    private AccountRequests() {
    }

    /** The signed-in user's name and session token, plus the fields given. */
    public static Map<String, String> sessionParams(Context context, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        // The stored values are put first, so a pair in keyValues with the key uname or token
        // replaces them.
        params.put("uname", (String) SpUtil.get(context, "UserPhoneNum", ""));
        params.put("token", (String) SpUtil.get(context, "check_login_token_key", ""));
        // keyValues are read as key, value pairs, and with an odd count the last key is skipped.
        // For example ("phone", p, "code", c) adds phone and code, while ("nickname") adds
        // nothing.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    public static void sendSmsCode(String phone, LoginMode.SimpleResultCallback callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("uname", phone);
        enqueue(ApiClient.getAccountApi().sendSmsCode(sign(params)), callback);
    }

    public static void modifyNickname(Context context, String nickname, LoginMode.SimpleResultCallback callback) {
        enqueue(ApiClient.getAccountApi().modifyNickname(sign(sessionParams(context, "nickname", nickname))), callback);
    }

    public static void changePassword(String phone, String code, String password, LoginMode.SimpleResultCallback callback) {
        Map<String, String> params = new HashMap<>(4);
        params.put("uname", phone);
        params.put("code", code);
        params.put("newpwd", password);
        enqueue(ApiClient.getAccountApi().changePassword(sign(params)), callback);
    }

    public static void bindPhone(Context context, String phone, String code, LoginMode.SimpleResultCallback callback) {
        enqueue(ApiClient.getAccountApi().bindPhone(sign(sessionParams(context, "phone", phone, "code", code))), callback);
    }

    private static Map<String, String> sign(Map<String, String> params) {
        // auth must be the last field put, since it signs the map as it stands.
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        return params;
    }

    private static void enqueue(Call<SimpleResult> call, final LoginMode.SimpleResultCallback callback) {
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                SimpleResult result = response.body();
                // Without a body the callback gets false, no result and the generic server error
                // text.
                if (result == null) {
                    callback.onResult(false, null, AppInfo.getContext().getString(R.string.server_err));
                } else {
                    // A parsed body passes on the server's own success flag, the body itself and
                    // its message.
                    callback.onResult(result.isSuccess(), result, result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                // Transport failures give false, no result and the DLException text.
                callback.onResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
            }
        });
    }
}
