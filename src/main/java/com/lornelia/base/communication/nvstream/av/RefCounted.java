package com.lornelia.base.communication.nvstream.av;

/**
 * 带引用计数、可在解码队列中共享的视频数据。
 */
public interface RefCounted {

    /**
     * 时间戳（截断为 int）
     */
    int getIntTimestamp();

    /**
     * 负载在数组中的起始位置
     */
    int getOffset();

    /**
     * 增加引用，返回新的计数
     */
    int retain();

    /**
     * 减少引用，返回新的计数；为 0 时可回收
     */
    int release();
}
