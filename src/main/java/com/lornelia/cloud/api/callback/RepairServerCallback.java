package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.RepairServerRes;

/**
 * Result of ConnectApi.repairServiceConnect. On failure res is null and msg says why.
 */
public interface RepairServerCallback {

    void onResult(boolean isSuccess, RepairServerRes res, String msg);
}
