package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.SystemResetSessionRes;

/**
 * 重置云电脑系统请求的回调，在主线程调用。
 */
public interface OnSystemResetSessionListener {

    /**
     * 收到服务器应答（应答本身可能表示失败，见 {@link SystemResetSessionRes#isSuccess()}）
     */
    void onSystemResetSessionSuccess(SystemResetSessionRes res);

    /**
     * 请求没有得到应答（网络错误、超时、解析失败）
     */
    void onSystemResetSessionFailed(DLFailLog failLog);
}
