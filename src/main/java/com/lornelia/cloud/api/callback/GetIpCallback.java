package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.GetIpRes;

/**
 * Result of ConnectApi.requestIp. On failure getIpRes is null.
 */
public interface GetIpCallback {

    void onResult(boolean isSuccess, GetIpRes getIpRes, String msg);
}
