package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.ServiceInfo;

/**
 * Result of the service (product) detail request.
 */
public interface ServiceInfoCallback {

    void onSuccess(ServiceInfo serviceInfo);

    void onError(boolean showToast, String msg);
}
