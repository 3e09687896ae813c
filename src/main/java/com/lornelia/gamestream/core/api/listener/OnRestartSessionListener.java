package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.RestartSessionRes;

/**
 * 重启云电脑请求的回调，在主线程调用。
 */
public interface OnRestartSessionListener {

    /**
     * 收到服务器应答（应答本身可能表示失败，见 {@link RestartSessionRes#isSuccess()}）
     */
    void onRestartSessionSuccess(RestartSessionRes res);

    /**
     * 请求没有得到应答（网络错误、超时、解析失败）
     */
    void onRestartSessionFailed(DLFailLog failLog);
}
