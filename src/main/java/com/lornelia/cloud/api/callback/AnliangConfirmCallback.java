/*
 * Callback pair for ConnectApi.anliangConfirm2: onSuccess receives the PayComfirm result, and
 * onFail receives whether to show a toast and the message.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.PayComfirm;

/**
 * Result of ConnectApi.anliangConfirm2 (pay-and-retry confirmation).
 */
public interface AnliangConfirmCallback {

    void onSuccess(PayComfirm payComfirm);

    void onFail(boolean showToast, String msg);
}
