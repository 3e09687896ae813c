package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.TestServerRes;

/**
 * Result of ConnectApi.requestTestServer. On failure res is null.
 */
public interface TestServerCallback {

    void onResult(boolean isSuccess, TestServerRes res, String msg);
}
