/*
 * Wraps the account-related server calls: loading game account configs, setting and reading the
 * safety-code state, checking a game's status, logging out, announcing a logout and cancelling an
 * account. Most methods build a string parameter map from the stored phone number, login token or
 * the given arguments. They then add an "auth" value made by signing the map and encrypting that
 * signature, enqueue the Retrofit call, and return it so the caller can cancel it. Results reach
 * the caller only through the passed callback; a null callback still sends the request but drops
 * its result.
 */
package com.lornelia.cloud.api.account;

import com.lornelia.base.components.AppInfo;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.AccountCallback;
import com.lornelia.cloud.api.callback.GameStatusCallback;
import com.lornelia.cloud.api.callback.LogoutCallback;
import com.lornelia.cloud.api.callback.ResultCallback;
import com.lornelia.cloud.api.callback.SafetyCodeCallback;
import com.lornelia.cloud.api.callback.SafetyCodeRestCallback;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;
import com.lornelia.cloud.app.accountassistant.bean.StatusBean;
import com.lornelia.cloud.bean.Connect;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.mode.ApiClient;
import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountApi {
    /**
     * Fetches the game account configs with no parameters and no signature. isNext is not sent
     * anywhere; it is handed back unchanged in every callback call, and every error passes true as
     * its first argument, whether the server refused or the transport failed.
     */
    public Call getGameConfigList2(final AccountCallback callback, final boolean isNext) {
        Call<ApiResponse<List<GameConfigAccount>>> mCall = ApiClient.getApi().getGameConfigList();
        mCall.enqueue(new Callback<ApiResponse<List<GameConfigAccount>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<GameConfigAccount>>> call, Response<ApiResponse<List<GameConfigAccount>>> response) {
                if (callback == null) {
                    return;
                }
                ApiResponse<List<GameConfigAccount>> body = response.body();
                if (response.isSuccessful() && body != null) {
                    // A 2xx reply is not enough: the body's own success flag decides between
                    // handing over the data and passing the server's message.
                    if (body.isSuccess()) {
                        List<GameConfigAccount> data = body.getData();
                        callback.onAccountsLoaded(data, isNext);
                    } else {
                        callback.onError(true, body.getMsg(), isNext);
                    }
                } else {
                    // A non-2xx status or empty body is reported with the same timeout text as a
                    // transport failure.
                    callback.onError(true, AppInfo.getContext().getString(R.string.net_timeOut), isNext);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<GameConfigAccount>>> call, Throwable e) {
                if (callback != null) {
                    callback.onError(true, AppInfo.getContext().getString(R.string.net_timeOut), isNext);
                }
            }
        });
        return mCall;
    }

    /**
     * Sets the safety-code state for the stored user; state is sent as its decimal text in "type",
     * so 1 becomes "1". Both outcomes pass -1 as the first callback argument.
     */
    public Call setSafetyCodeState2(int state, final SafetyCodeCallback callback) {
        Map<String, String> map = new HashMap<String, String>(3);
        // When no phone number is stored, the empty default is used and the request is still sent.
        String userName = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
        map.put("username", userName);
        map.put("type", "" + state);
        // The signature covers only username and type, because auth is put in after signing; a
        // parameter added after this line would go unsigned.
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<SimpleResult> mCall = ApiClient.getApi().setSafetyCodeState(map);
        mCall.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) {
                    return;
                }
                SimpleResult body = response.body();
                // Any parsed body counts as an answer: onResult gets the server message without a
                // success-flag check, and only a missing body or non-2xx status goes to onError.
                if (!response.isSuccessful() || body == null) {
                    callback.onError(-1, false, AppInfo.getContext().getString(R.string.net_timeOut));
                } else {
                    callback.onResult(-1, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
                if (callback != null) {
                    callback.onError(-1, false, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return mCall;
    }

    /**
     * The first onError argument separates a server refusal (true, with its message) from a
     * non-2xx reply, empty body or transport failure (false, with the timeout text).
     */
    public Call getSafetyCodeRestData2(final SafetyCodeRestCallback callback) {
        Map<String, String> map = new HashMap<String, String>(2);
        String userName = (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
        map.put("username", userName);
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<ApiResponse<SafetyCodeRestBean>> mCall = ApiClient.getApi().getSafetyCodeRestData(map);
        mCall.enqueue(new Callback<ApiResponse<SafetyCodeRestBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<SafetyCodeRestBean>> call, Response<ApiResponse<SafetyCodeRestBean>> response) {
                if (callback == null) {
                    return;
                }
                ApiResponse<SafetyCodeRestBean> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onError(false, AppInfo.getContext().getString(R.string.net_timeOut));
                } else if (body.isSuccess()) {
                    SafetyCodeRestBean data = body.getData();
                    callback.onSuccess(data);
                } else {
                    callback.onError(true, body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SafetyCodeRestBean>> call, Throwable e) {
                if (callback != null) {
                    callback.onError(false, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return mCall;
    }

    /**
     * Only the game id is sent; gameInfo and meal are handed back to the callback with the result.
     * gameInfo must not be null, because its id is read before the request is built.
     */
    public Call getGameStatus2(final GameAccountInfo gameInfo, final Connect.Meal meal, final GameStatusCallback callback) {
        Map<String, String> map = new HashMap<>(2);
        String Gid = gameInfo.getGid() + "";
        map.put("game_id", Gid);
        String sign = SignUtil.sign(map);
        String auth = CryptoUtil.encrypt(sign);
        map.put("auth", auth);
        Call<ApiResponse<StatusBean>> mCall = ApiClient.getApi().getGameStatus(map);
        mCall.enqueue(new Callback<ApiResponse<StatusBean>>() {
            @Override
            public void onResponse(Call<ApiResponse<StatusBean>> call, Response<ApiResponse<StatusBean>> response) {
                if (callback == null) {
                    return;
                }
                // Only a 2xx reply with both body and data counts, and the body's success flag is
                // not checked; every other case reports false with an empty message.
                if (response.isSuccessful() && response.body() != null && response.body().getData() != null) {
                    callback.onSuccess(response.body().getData().getStatus(), gameInfo, meal);
                } else {
                    callback.onError(false, "", meal);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<StatusBean>> call, Throwable e) {
                if (callback != null) {
                    callback.onError(false, "", meal);
                }
            }
        });
        return mCall;
    }
    /**
     * Ends the signed-in user's session on the server. A refusal passes false with the server's
     * message; a transport failure passes true with the timeout text.
     */
    public Call logout(final LogoutCallback callback) {
        Map<String, String> map = new HashMap<>(3);
        // The stored phone number and login token are sent; each falls back to an empty string
        // when nothing is stored.
        map.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
        map.put("token", (String) SpUtil.get(AppInfo.getContext(), "check_login_token_key", ""));
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        // This and the next two methods go through the account client rather than the general one
        // used above.
        Call<SimpleResult> mCall = ApiClient.getAccountApi().logout(map);
        mCall.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) {
                    return;
                }
                SimpleResult body = response.body();
                // A body reporting failure passes its own message; a reply without a body falls
                // back to the timeout text. Both cases pass false.
                if (body != null && body.isSuccess()) {
                    callback.onSuccess();
                } else {
                    callback.onFail(false, body != null ? body.getMsg()
                            : AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
                // Cancelling through the returned Call also ends in onFailure; this check keeps a
                // cancellation from being reported as a failure.
                if (callback != null && !call.isCanceled()) {
                    callback.onFail(true, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return mCall;
    }

    /** Tells the server that phone signed out on this device; the answer is not needed. */
    public Call notifyLogout(String phone) {
        // The phone comes from the argument, not from SpUtil, and it is the only signed field.
        Map<String, String> map = new HashMap<>(2);
        map.put("uname", phone);
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        Call<SimpleResult> mCall = ApiClient.getAccountApi().notifyLogout(map);
        // Both handlers are empty, so success and failure are both discarded; the returned Call is
        // the only handle the caller gets.
        mCall.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
            }
        });
        return mCall;
    }

    /** Asks to cancel the signed-in user's account; the callback gets the server's answer. */
    public Call cancelAccount(final ResultCallback callback) {
        Map<String, String> map = new HashMap<>(3);
        map.put("uname", (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", ""));
        map.put("token", (String) SpUtil.get(AppInfo.getContext(), "check_login_token_key", ""));
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        Call<SimpleResult> mCall = ApiClient.getAccountApi().cancelAccount(map);
        mCall.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                if (callback == null) {
                    return;
                }
                SimpleResult body = response.body();
                // Success also carries the server's message rather than a fixed text.
                if (body != null && body.isSuccess()) {
                    callback.onResult(true, body.getMsg());
                } else {
                    callback.onResult(false, body != null ? body.getMsg()
                            : AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
                // As in logout, a request cancelled through the returned Call reports nothing.
                if (callback != null && !call.isCanceled()) {
                    callback.onResult(false, AppInfo.getContext().getString(R.string.net_timeOut));
                }
            }
        });
        return mCall;
    }
}
