/*
 * Declares a received packet's sequence number, payload type and reference count; retain and
 * release each return the updated count.
 */
package com.lornelia.base.communication.nvstream.av;

/**
 * 收到的一个音视频数据包，带序号与引用计数。
 */
public interface Packet {

    short getSequenceNumber();

    /**
     * 增加引用，返回新的计数
     */
    int retain();

    /**
     * 减少引用，返回新的计数
     */
    int release();

    int getRefCount();

    /**
     * 负载类型；未知为 -1
     */
    byte getPacketType();
}
