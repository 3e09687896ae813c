package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;

/**
 * 查询定时关机设置请求的回调，在主线程调用。
 */
public interface OnGetTimeOffListener {

    /**
     * 收到服务器应答（应答本身可能表示失败，见 {@link GetTimeOffRes#isSuccess()}）
     */
    void onGetTimeOffSuccess(GetTimeOffRes res);

    /**
     * 请求没有得到应答（网络错误、超时、解析失败）
     */
    void onGetTimeOffFailed(DLFailLog failLog);
}
