/*
 * Names a region of a byte array through three public fields; set repoints them, so one object can
 * serve successive regions.
 */
package com.lornelia.base.communication.nvstream.av;

/**
 * 指向一段字节数组的视图：array[offset, offset + length)。不复制数据。
 */
public class DataBuffer {
    public byte[] array;
    public int offset;
    public int length;

    public DataBuffer(byte[] array, int offset, int length) {
        set(array, offset, length);
    }

    public void set(byte[] array, int offset, int length) {
        this.array = array;
        this.offset = offset;
        this.length = length;
    }
}
