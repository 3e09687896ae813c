package com.lornelia.cloud.api.callback;

import com.lornelia.cloud.mode.ApiResponse;
import com.lornelia.cloud.bean.Connect;

/**
 * Result of ConnectApi.joinQueue: the queue reply and the "<c_data>&vip=<vip>" string it was sent with.
 */
public interface JoinQueueCallback {

    void onSuccess(ApiResponse<Connect.QueBean> response, String queueId);

    void onFail(boolean showToast, String msg);
}
