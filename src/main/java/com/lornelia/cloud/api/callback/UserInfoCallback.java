package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.UserInfo;

/**
 * Result of the user info request.
 */
public interface UserInfoCallback {

    void onSuccess(UserInfo userInfo);

    /**
     * Called by the API wrapper. By default it hands the failure to onError, so implementers may
     * override either of the two. isShowAlert asks for an alert instead of a toast.
     */
    default void onFail(boolean showToast, boolean isShowAlert, String msg) {
        onError(showToast, isShowAlert, msg);
    }

    default void onError(boolean showToast, boolean isShowAlert, String msg) {
    }
}
