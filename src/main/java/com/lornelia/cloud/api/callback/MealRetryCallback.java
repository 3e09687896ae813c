package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.bean.Connect;

/**
 * Presenter-side form of SwitchStatusCallback: failures arrive at onError.
 */
public interface MealRetryCallback extends SwitchStatusCallback {

    @Override
    void onSuccess(ApiResponse<Connect.Meal> response);

    void onError(boolean showToast, String msg);

    /** ConnectApi reports failures through onFail; they reach onError. */
    @Override
    default void onFail(boolean showToast, String msg) {
        onError(showToast, msg);
    }
}
