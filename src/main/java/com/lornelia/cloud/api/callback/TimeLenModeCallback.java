package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.bean.Connect;

/**
 * Result of ConnectApi.enterTimeLenMode2: the reply carrying the meal (the session to start).
 */
public interface TimeLenModeCallback {

    void onSuccess(ApiResponse<Connect.Meal> response);

    void onFail(boolean showToast, String msg);
}
