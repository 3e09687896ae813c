package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.bean.TipBeanData;

/**
 * Result of the service tip request.
 */
public interface TipCallback {

    /** tag is the tip type the request was made with. */
    void onSuccess(ApiResponse<TipBeanData> response, String tag);

    void onError(boolean showToast, String msg);
}
