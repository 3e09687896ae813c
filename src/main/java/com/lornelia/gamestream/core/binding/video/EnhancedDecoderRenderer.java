/*
 * Extends VideoDecoder with queries for whether H.264 and H.265 decoding is available, and with
 * average latency figures in milliseconds.
 */
package com.lornelia.gamestream.core.binding.video;

import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;

/**
 * 带能力查询与延迟统计的视频解码渲染器。
 */
public abstract class EnhancedDecoderRenderer extends VideoDecoder {

    public abstract boolean isHevcSupported();

    public abstract boolean isAvcSupported();

    /** 从收到一帧到显示的平均延迟（毫秒） */
    public abstract int getAverageEndToEndLatency();

    /** 解码器内的平均延迟（毫秒） */
    public abstract int getAverageDecoderLatency();
}
