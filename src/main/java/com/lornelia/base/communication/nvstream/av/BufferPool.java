package com.lornelia.base.communication.nvstream.av;

import java.util.ArrayDeque;

/**
 * 固定大小字节数组的复用池：最多保存 maxBuffers 个大小为 bufferSize 的数组。
 */
public class BufferPool {
    private final int bufferSize;
    private final int maxBuffers;
    private final ArrayDeque<byte[]> free = new ArrayDeque<>();

    public BufferPool(int bufferSize, int maxBuffers) {
        this.bufferSize = bufferSize;
        this.maxBuffers = maxBuffers;
    }

    public synchronized byte[] obtain() {
        byte[] buf = free.poll();
        return buf != null ? buf : new byte[bufferSize];
    }

    public synchronized void recycle(byte[] buf) {
        if (buf != null && buf.length == bufferSize && free.size() < maxBuffers) {
            free.push(buf);
        }
    }
}
