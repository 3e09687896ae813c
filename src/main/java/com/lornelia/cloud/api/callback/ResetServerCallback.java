package com.lornelia.cloud.api.callback;

/**
 * Result of the server reset request.
 */
public interface ResetServerCallback {

    /** The request did not get a reply. */
    void onError(String msg);

    /** The server answered; isSuccess says whether the reset was accepted. */
    void onResult(boolean isSuccess, String msg);
}
