package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.bean.Connect;

/**
 * Result of ConnectApi.doAssistConnect (queue-assist start). On failure response is null.
 */
public interface AssistConnectCallback {

    void onResult(boolean isSuccess, ApiResponse<Connect.Meal> response, String msg);
}
