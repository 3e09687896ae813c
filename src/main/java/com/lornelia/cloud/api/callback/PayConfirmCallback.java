package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.PayComfirm;

/**
 * Presenter-side form of AnliangConfirmCallback: failures arrive at onError.
 */
public interface PayConfirmCallback extends AnliangConfirmCallback {

    @Override
    void onSuccess(PayComfirm payComfirm);

    void onError(boolean showToast, String msg);

    /** ConnectApi reports failures through onFail; they reach onError. */
    @Override
    default void onFail(boolean showToast, String msg) {
        onError(showToast, msg);
    }
}
