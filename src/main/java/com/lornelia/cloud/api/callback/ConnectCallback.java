package com.lornelia.cloud.api.callback;

/**
 * Result of a request that answers with one string (e.g. ConnectApi.cancelQueue: the queue id).
 */
public interface ConnectCallback {

    void onSuccess(String msg);

    /**
     * Called by the API wrappers. By default it hands the failure to onError, so implementers may
     * override either of the two.
     */
    default void onFail(boolean showToast, String msg) {
        onError(showToast, msg);
    }

    default void onError(boolean showToast, String msg) {
    }
}
