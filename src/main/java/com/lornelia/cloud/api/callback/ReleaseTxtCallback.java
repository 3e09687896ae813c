package com.lornelia.cloud.api.callback;

/**
 * Result of ConnectApi.getReleaseTxt2: the prompt text shown before a server is released.
 */
public interface ReleaseTxtCallback {

    void onSuccess(String cid, String cType, String txt);

    void onFail(boolean showToast, String msg);
}
