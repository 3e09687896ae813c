package com.lornelia.gamestream.core.api.listener;

import com.lornelia.gamestream.core.io.sessionapp.RepairServerRes;

/**
 * 串流中自动修复服务请求的回调，在主线程调用。
 */
public interface OnRepairServerListener {

    /**
     * @param success 请求是否得到应答
     * @param res     服务器应答，success 为 false 时为 null
     * @param msg     给用户看的文字（失败原因或服务器的说明）
     * @param e       失败时的异常：触发修复的 ConnectionException 或网络异常；成功时为 null
     */
    void onRepairServer(boolean success, RepairServerRes res, String msg, Exception e);
}
