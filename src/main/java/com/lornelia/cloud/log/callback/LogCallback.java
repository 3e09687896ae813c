package com.lornelia.cloud.log.callback;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.cloud.bean.SimpleResult;

/**
 * Result of a log upload (login log, first install).
 */
public interface LogCallback {

    void onSuccess(SimpleResult result);

    void onFail(DLFailLog failLog);
}
