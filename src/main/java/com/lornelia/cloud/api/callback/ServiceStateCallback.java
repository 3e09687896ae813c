package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.ServiceState;

/**
 * Result of the service state request (idle, in use, restarting).
 */
public interface ServiceStateCallback {

    void onSuccess(ServiceState state);

    void onError(boolean showToast, String msg);
}
