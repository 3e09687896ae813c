package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.SimpleResult;

/**
 * Presenter-side form of ServiceAuthorityCallback: failures arrive at onError.
 */
public interface SimpleResultCallback extends ServiceAuthorityCallback {

    @Override
    void onSuccess(SimpleResult result);

    void onError(boolean showToast, String msg);

    /** ConnectApi reports failures through onFail; they reach onError. */
    @Override
    default void onFail(boolean showToast, String msg) {
        onError(showToast, msg);
    }
}
