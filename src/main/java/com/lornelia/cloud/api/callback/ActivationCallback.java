package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.data.io.user.ActivationCodeRes;

/**
 * Result of the debug activation code request.
 */
public interface ActivationCallback {

    /** On failure response may be null and errorMsg says why. */
    void onResult(boolean success, ActivationCodeRes response, String errorMsg);
}
