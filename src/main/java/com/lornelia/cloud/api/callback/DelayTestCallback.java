package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;

/**
 * Result of the delay-test node list request; the flag is the one the request was made with.
 */
public interface DelayTestCallback {

    void onSuccess(TestServerDelayData data, boolean isMealSwitch);

    void onError(boolean showToast, String msg);
}
