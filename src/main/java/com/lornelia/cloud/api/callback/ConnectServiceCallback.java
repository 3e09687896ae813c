package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;

/**
 * Result of ConnectApi.connect2: the whole Connect reply, or the message of the failure.
 */
public interface ConnectServiceCallback {

    void onSuccess(Connect connect);

    void onFail(String msg);
}
