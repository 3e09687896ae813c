package com.lornelia.cloud.api.callback;

/**
 * Plain success/failure result with a message (e.g. deleting a message).
 */
public interface ResultCallback {

    void onResult(boolean success, String msg);
}
