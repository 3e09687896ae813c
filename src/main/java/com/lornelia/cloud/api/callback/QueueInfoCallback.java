/*
 * Two outcomes: the queue info, or a message with a toast flag.
 */
package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.bean.QueueInfo;

/**
 * Result of SettingsApi.getQueueInfo2.
 */
public interface QueueInfoCallback {

    void onSuccess(QueueInfo info);

    void onError(boolean showToast, String msg);
}
