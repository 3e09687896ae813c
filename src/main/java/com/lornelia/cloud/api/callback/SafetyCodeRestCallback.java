/*
 * Hands back the parsed bean on success, or a failure message with a toast flag.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.app.accountassistant.bean.SafetyCodeRestBean;

/**
 * Result of AccountApi.getSafetyCodeRestData2.
 */
public interface SafetyCodeRestCallback {

    void onSuccess(SafetyCodeRestBean data);

    void onError(boolean showToast, String msg);
}
