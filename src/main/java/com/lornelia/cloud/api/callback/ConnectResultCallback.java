package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;

/**
 * Presenter-side form of ConnectServiceCallback: failures arrive at onError.
 */
public interface ConnectResultCallback extends ConnectServiceCallback {

    @Override
    void onSuccess(Connect connect);

    void onError(String msg);

    /** ConnectApi reports failures through onFail; they reach onError. */
    @Override
    default void onFail(String msg) {
        onError(msg);
    }
}
