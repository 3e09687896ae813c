/*
 * Delivers the switch-control bean on success, or a message with a showToast flag.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.SwitchControlBean;

/**
 * Result of SettingsApi.getSwitchControl2.
 */
public interface SwitchControlCallback {

    void onSuccess(SwitchControlBean bean);

    void onError(boolean showToast, String msg);
}
