package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.TestDelayServerData;

/**
 * Result of ConnectApi.requestIdcList. On failure data is null.
 */
public interface IdcListCallback {

    void onResult(boolean isSuccess, TestDelayServerData data, String msg);
}
