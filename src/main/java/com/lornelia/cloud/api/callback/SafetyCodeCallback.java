package com.lornelia.cloud.api.callback;

/**
 * Shared result of the small account/server requests (safety code, release, change server,
 * novice guide).
 */
public interface SafetyCodeCallback {

    /**
     * Success. type is the request kind (-1 where there is only one); msg holds zero or more
     * strings, e.g. the message and the cid of a change-server prompt.
     */
    void onSuccess(int type, String... msg);

    void onError(int type, boolean showToast, String msg);

    /** Failure as ConnectApi reports it; it reaches onError. */
    default void onFail(int type, boolean showToast, String msg) {
        onError(type, showToast, msg);
    }

    /** A reply that only carries a message; it counts as success with that message. */
    default void onResult(int type, String msg) {
        onSuccess(type, msg);
    }

    /** A reply that only carries a status; it counts as success of that kind. */
    default void onStatus(int status) {
        onSuccess(status);
    }
}
