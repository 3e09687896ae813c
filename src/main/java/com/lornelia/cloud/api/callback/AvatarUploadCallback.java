package com.lornelia.cloud.api.callback;

/**
 * Result of the avatar upload.
 */
public interface AvatarUploadCallback {

    /** msg is the server's message. */
    void onSuccess(String msg);

    void onFail(String msg);
}
