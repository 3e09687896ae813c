package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.connect.RepairServerRes;

/**
 * Presenter-side name of RepairServerCallback.
 */
public interface RepairCallback extends RepairServerCallback {
}
