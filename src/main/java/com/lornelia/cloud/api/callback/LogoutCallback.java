package com.lornelia.cloud.api.callback;

/**
 * Used in two places: the release/logout prompt of a cloud server (onSuccess(cid, cType, txt),
 * passed where ConnectApi expects a ReleaseTxtCallback) and the account logout (onSuccess()).
 * Every method has a default, so each implementer overrides only the ones it needs.
 */
public interface LogoutCallback extends ReleaseTxtCallback {

    /** Account logout succeeded. */
    default void onSuccess() {
    }

    /** The release prompt arrived (ConnectApi.getReleaseTxt2). By default it counts as success. */
    @Override
    default void onSuccess(String cid, String cType, String txt) {
        onSuccess();
    }

    /**
     * Called by the API wrappers. By default it hands the failure to onError, so implementers may
     * override either of the two.
     */
    @Override
    default void onFail(boolean showToast, String msg) {
        onError(showToast, msg);
    }

    default void onError(boolean showToast, String msg) {
    }
}
