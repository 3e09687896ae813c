package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.app.testserver.bean.TestServerDelayData;

/**
 * Result of TestServerApi.fetchDelayData; the flag is the one the request was made with.
 */
public interface TestServerDelayCallback {

    void onSuccess(TestServerDelayData data, boolean filter);

    void onFail(boolean showToast, String msg);
}
