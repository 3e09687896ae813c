/*
 * Builds the signed settings requests of the signed-in user, enqueues them and returns each Call
 * so it can be cancelled. Every map starts from params with a uname (the caller's or the stored
 * phone number), then gets its own fields and is signed last by sign, since auth covers only what
 * the map holds at that point. The reads and the room-choice switch report to a callback, while
 * the root, queue-assist and sampling uploads are sent with empty handlers. Failures of a
 * cancelled call are dropped, so a screen that cancelled on close gets no late callback.
 */
package com.lornelia.cloud.api.setting;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.cloud.R;
import com.lornelia.cloud.api.callback.NetworkDetectCallback;
import com.lornelia.cloud.api.callback.UseServiceCallback;
import com.lornelia.cloud.api.callback.UserSettingCallback;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;
import com.lornelia.cloud.bean.UseServiceInfo;
import com.lornelia.cloud.bean.UserSettingInfo;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.util.UserUtil;
import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.dlbaselib.util.SignUtil;
import com.lornelia.gamestream.core.api.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in user's settings: server-room choice (speed_mode 1 = manual), root switch, queue
 * assist, the services in use and the upload of a network sampling.
 */
public class SettingApi {

    /**
     * A null name becomes an empty field, so both the signature and the form see a value.
     */
    private static Map<String, String> params(String uname) {
        Map<String, String> map = new HashMap<>();
        map.put("uname", uname == null ? "" : uname);
        return map;
    }

    /**
     * The stored phone number, or "" when none is stored. Every request here except getUserSetting
     * uses it as uname.
     */
    private static String phone() {
        return (String) SpUtil.get(AppInfo.getContext(), "UserPhoneNum", "");
    }

    /**
     * Adds auth over the fields already present. It must be the last put on the map.
     */
    private static Map<String, String> sign(Map<String, String> map) {
        map.put("auth", CryptoUtil.encrypt(SignUtil.sign(map)));
        return map;
    }

    private static SettingService service() {
        return RetrofitClient.createService(SettingService.class);
    }

    private static String failure(Throwable e) {
        return DLException.getException(AppInfo.getContext(), e).getExceptionMsg();
    }

    private static String serverError() {
        return AppInfo.getContext().getString(R.string.server_err);
    }

    public Call getUserSetting(String uname, final UserSettingCallback callback) {
        Call<UserSettingInfo> call = service().getUserSetting(sign(params(uname)));
        call.enqueue(new Callback<UserSettingInfo>() {
            @Override
            public void onResponse(Call<UserSettingInfo> call, Response<UserSettingInfo> response) {
                UserSettingInfo body = response.body();
                // Loaded only when the success flag and data are both present. Otherwise the
                // callback gets the server's message, or the generic server error when there was
                // no body.
                if (body != null && body.isSuccess() && body.getData() != null) {
                    callback.onSettingLoaded(body.getData());
                } else {
                    callback.onSettingFailed(body == null ? serverError() : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<UserSettingInfo> call, Throwable e) {
                // A cancelled call also ends in onFailure. Skipping it keeps a closed screen from
                // being called back.
                if (!call.isCanceled()) {
                    callback.onSettingFailed(failure(e));
                }
            }
        });
        return call;
    }

    /** Switches automatic server-room selection on or off; on success the choice is kept locally too. */
    public Call requestDetection(final boolean auto, final NetworkDetectCallback callback) {
        Map<String, String> map = params(phone());
        // auto true sends "0" and false sends "1".
        map.put("speed_mode", auto ? "0" : "1");
        Call<SimpleResult> call = service().setSpeedMode(sign(map));
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
                SimpleResult body = response.body();
                if (body != null && body.isSuccess()) {
                    // The local flag changes only after the server accepted, so a refused or
                    // failed request leaves the stored choice as it was.
                    UserUtil.setAutoSelectIdc(auto);
                    callback.onDetectSuccess(body.getMsg());
                } else {
                    callback.onDetectFailed(body == null ? serverError() : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
                if (!call.isCanceled()) {
                    callback.onDetectFailed(failure(e));
                }
            }
        });
        return call;
    }

    /** Saves the root switch; the answer is not needed. */
    public Call uploadSetting(boolean rooted) {
        Map<String, String> map = params(phone());
        map.put("is_root", rooted ? "1" : "0");
        // The returned Call can still be cancelled; its answer and any failure are discarded.
        return sendIgnoringAnswer(service().setRoot(sign(map)));
    }

    /** Saves the queue assist switch; the answer is not needed. */
    public Call uploadQueueAssist(boolean on) {
        Map<String, String> map = params(phone());
        map.put("queue_assist", on ? "1" : "0");
        return sendIgnoringAnswer(service().setQueueAssist(sign(map)));
    }

    /**
     * Enqueues with handlers that do nothing, so neither the answer nor a failure reaches anyone.
     * The Call is returned only for cancelling.
     */
    private static Call<SimpleResult> sendIgnoringAnswer(Call<SimpleResult> call) {
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
            }
        });
        return call;
    }

    public Call getUseServices(final UseServiceCallback callback) {
        Call<UseServiceInfo> call = service().getUseServices(sign(params(phone())));
        call.enqueue(new Callback<UseServiceInfo>() {
            @Override
            public void onResponse(Call<UseServiceInfo> call, Response<UseServiceInfo> response) {
                UseServiceInfo body = response.body();
                // Unlike getUserSetting, the success flag alone is enough here, so
                // onServicesLoaded may receive null data.
                if (body != null && body.isSuccess()) {
                    callback.onServicesLoaded(body.getData());
                } else {
                    callback.onServicesFailed(body == null ? serverError() : body.getMsg());
                }
            }

            @Override
            public void onFailure(Call<UseServiceInfo> call, Throwable e) {
                if (!call.isCanceled()) {
                    callback.onServicesFailed(failure(e));
                }
            }
        });
        return call;
    }

    /** Uploads a finished sampling; type is the sampling kind ("2" from the settings screen). */
    public Call uploadSamplingResult(UploadSamplingNetworkInfo.SamplingResult result, String type) {
        // Each field of the result goes through nonNull, so a missing value is sent as "" rather
        // than as a null, which Retrofit's FieldMap rejects.
        Map<String, String> map = params(phone());
        map.put("type", type == null ? "" : type);
        map.put("server_ip", nonNull(result.getServerIp()));
        map.put("productcode", nonNull(result.getProductCode()));
        map.put("product_name", nonNull(result.getProductName()));
        map.put("title", nonNull(result.getTitle()));
        map.put("resid", nonNull(result.getResid()));
        map.put("server_delay", nonNull(result.getServerDelay()));
        map.put("server_ping", nonNull(result.getServerPing()));
        map.put("server_packet_loss", nonNull(result.getServerPacketLoss()));
        map.put("gateway_ping", nonNull(result.getGateWayPing()));
        map.put("gateway_packet_loss", nonNull(result.getGateWayPacketLoss()));
        map.put("trace_route", nonNull(result.getTraceRoute()));
        map.put("net_type", nonNull(result.getNetType()));
        Call<SimpleResult> call = service().uploadSampling(sign(map));
        // The empty handlers mean the outcome of the upload is never reported.
        call.enqueue(new Callback<SimpleResult>() {
            @Override
            public void onResponse(Call<SimpleResult> call, Response<SimpleResult> response) {
            }

            @Override
            public void onFailure(Call<SimpleResult> call, Throwable e) {
            }
        });
        return call;
    }

    /**
     * Maps null to "" and returns any other string unchanged.
     */
    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
