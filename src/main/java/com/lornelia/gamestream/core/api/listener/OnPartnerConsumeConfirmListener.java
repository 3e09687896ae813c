package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;

/**
 * 合作方确认扣费请求的回调，在主线程调用。
 */
public interface OnPartnerConsumeConfirmListener {

    /**
     * 收到服务器应答（应答本身可能表示失败，见 {@link PartnerConsumeConfirmRes#isSuccess()}）
     */
    void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes res);

    /**
     * 请求没有得到应答（网络错误、超时、解析失败）
     */
    void onPartnerConsumeConfirmFialed(DLFailLog failLog);
}
