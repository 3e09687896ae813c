package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.DiscountPeriodRes;

/**
 * 切换特惠时段计费请求的回调，在主线程调用。
 */
public interface OnDiscountPeriodListener {

    /**
     * 收到服务器应答（应答本身可能表示失败，见 {@link DiscountPeriodRes#isSuccess()}）
     */
    void onDiscountPeriodSuccess(DiscountPeriodRes res);

    /**
     * 请求没有得到应答（网络错误、超时、解析失败）
     */
    void onDiscountPeriodFailed(DLFailLog failLog);
}
