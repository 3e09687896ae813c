package com.lornelia.gamestream.core.api.listener;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.io.sessionapp.ConsumptionByVolumeRes;

/**
 * 切换为按量计费请求的回调，在主线程调用。
 */
public interface OnConsumptionByVolumeListener {

    /**
     * 收到服务器应答（应答本身可能表示失败，见 {@link ConsumptionByVolumeRes#isSuccess()}）
     */
    void onConsumptionByVolumeSuccess(ConsumptionByVolumeRes res);

    /**
     * 请求没有得到应答（网络错误、超时、解析失败）
     */
    void onConsumptionByVolumeFailed(DLFailLog failLog);
}
