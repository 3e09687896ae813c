package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.mode.ApiResponse;

/**
 * Generic result of a request whose reply is an ApiResponse<T>.
 */
public interface ApiCallback<T> {

    void onSuccess(ApiResponse<T> response);

    void onFail(boolean showToast, String msg);
}
