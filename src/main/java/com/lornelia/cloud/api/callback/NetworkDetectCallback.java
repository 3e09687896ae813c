package com.lornelia.cloud.api.callback;

/**
 * Result of switching the automatic IDC detection on or off.
 */
public interface NetworkDetectCallback {

    void onDetectSuccess(String msg);

    void onDetectFailed(String error);
}
