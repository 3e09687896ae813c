/*
 * Issues the requests of the user screens through ApiClient's user API and reports each outcome to
 * a callback. Failures of calls the caller has cancelled are skipped. The user card is cached
 * through CacheHelper before the callback sees it. The avatar upload and the activation check sign
 * their fields with SignUtil and CryptoUtil, while the user card request hands phone, password and
 * token to the service as they are.
 */
package com.lornelia.cloud.api.userinfo;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.ActivationCallback;
import com.lornelia.cloud.api.callback.AvatarUploadCallback;
import com.lornelia.cloud.api.callback.UserInfoCallback;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.data.io.user.ActivationCodeRes;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * User requests of the account screens: the user card, the avatar upload and the debug
 * activation code. Each returns its Call so that the caller can cancel it.
 */
public class UserInfoApi {

    /** The user card; status 10003 (session lost) is reported with an alert. */
    public Call getUserInfo(String phone, String psw, String token, final UserInfoCallback callback) {
        // The parameters go to the service unchanged; how they are encoded is set by the user
        // API's declaration.
        Call<ApiResponse<UserInfo>> call = ApiClient.getUserApi().getUserInfo(phone, psw, token);
        call.enqueue(new Callback<ApiResponse<UserInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserInfo>> call, Response<ApiResponse<UserInfo>> response) {
                ApiResponse<UserInfo> body = response.body();
                // On success the card is saved before onSuccess, so a listener that reads the
                // cache already finds the new values.
                if (body != null && body.isSuccess() && body.getData() != null) {
                    CacheHelper.saveUserInfo(body.getData());
                    callback.onSuccess(body.getData());
                } else if (body != null && body.getStatus() == 10003) {
                    callback.onFail(false, true, body.getMsg());
                } else {
                    // A missing body falls back to the generic server error text.
                    callback.onFail(true, false, body != null ? body.getMsg()
                            : AppInfo.getContext().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserInfo>> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onFail(true, false, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    /** Uploads a picture as the user's avatar; success gives the server's message. */
    public Call uploadAvatar(String phone, File file, final AvatarUploadCallback callback) {
        // The signature covers only uname and token; the picture itself is not signed.
        Map<String, String> sign = new HashMap<>(2);
        sign.put("uname", phone);
        // The session token stored at login, or "" when absent.
        String token = (String) SpUtil.get(AppInfo.getContext(), "check_login_token_key", "");
        sign.put("token", token);
        // The file is sent with type image/jpeg whatever its contents.
        RequestBody picture = RequestBody.create(MediaType.parse("image/jpeg"), file);
        // Four multipart parts, in order: uname, token and auth as plain form parts, then the
        // picture under the field name "avatar" with the file's own name.
        Call<SimpleResult> call = ApiClient.getUserApi().uploadAvatar(
                RequestBody.create(MultipartBody.FORM, phone),
                RequestBody.create(MultipartBody.FORM, token),
                RequestBody.create(MultipartBody.FORM, CryptoUtil.encrypt(SignUtil.sign(sign))),
                MultipartBody.Part.createFormData("avatar", file.getName(), picture));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                SimpleResult body = response.body();
                if (body != null && body.isSuccess()) {
                    callback.onSuccess(body.getMsg());
                } else {
                    callback.onFail(body != null ? body.getMsg() : AppInfo.getContext().getString(R.string.server_err));
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable t) {
                if (!call.isCanceled()) {
                    callback.onFail(DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }

    /** Checks a debug activation code. */
    public Call activate(String code, final ActivationCallback callback) {
        // The code is the only field signed; auth is added after it so the signature covers it.
        Map<String, String> params = new HashMap<>(2);
        params.put("code", code);
        params.put("auth", CryptoUtil.encrypt(SignUtil.sign(params)));
        Call<ActivationCodeRes> call = ApiClient.getUserApi().activate(params);
        call.enqueue(new Callback<ActivationCodeRes>() {
            @Override
            public void onResponse(Call<ActivationCodeRes> call, Response<ActivationCodeRes> response) {
                // A null callback is allowed: the request still runs and its answer is dropped.
                if (callback == null) {
                    return;
                }
                ActivationCodeRes body = response.body();
                // Success here means only that a body was parsed. The body is passed whole for the
                // caller to judge, and the error text is null in that case.
                callback.onResult(body != null, body,
                        body == null ? AppInfo.getContext().getString(R.string.server_err) : null);
            }

            @Override
            public void onFailure(Call<ActivationCodeRes> call, Throwable t) {
                if (callback != null && !call.isCanceled()) {
                    callback.onResult(false, null, DLException.getException(AppInfo.getContext(), t).getExceptionMsg());
                }
            }
        });
        return call;
    }
}
