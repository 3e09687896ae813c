package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.Connect;

/**
 * Result of ConnectApi.requestConnectChoice. On failure connect is null.
 */
public interface ConnectChoiceCallback {

    void onResult(boolean isSuccess, Connect connect, String msg);
}
