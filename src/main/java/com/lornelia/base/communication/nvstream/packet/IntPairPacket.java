/*
 * A packet carrying two ints. It passes 12 to the superclass constructor, writes an 8-byte
 * little-endian body, and reports a fixed length of 16.
 */
package com.lornelia.base.communication.nvstream.packet;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 表示由两个int类型字段组成的网络数据包。
 */
public class IntPairPacket extends Packet {

    // 包头固定长度（12字节）
    private static final int HEADER_LENGTH = 12;

    // 数据字段总长度（每个int占4字节）
    private static final int FIELD_SIZE = 4 * 2;

    // 第一个整型字段
    private int firstValue;

    // 第二个整型字段
    private int secondValue;

    /**
     * 构造方法，初始化两个整型字段。
     *
     * @param value1 第一个整型字段
     * @param value2 第二个整型字段
     */
    public IntPairPacket(int value1, int value2) {
        super(HEADER_LENGTH);
        this.firstValue = value1;
        this.secondValue = value2;
    }

    /**
     * 将字段数据以小端序写入缓冲区。
     *
     * @param buffer 要写入数据的目标缓冲区
     */
    @Override
    public void writeBody(ByteBuffer buffer) {
        // Switches the caller's buffer to little-endian and leaves it that way for any later
        // writes. The first value is written before the second.
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(firstValue);
        buffer.putInt(secondValue);
    }

    /**
     * 返回数据包的长度。
     *
     * @return 数据包长度
     */
    @Override
    public int getLength() {
        return 16;
    }
}
