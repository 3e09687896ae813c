/*
 * Takes a buffer size and a count at construction and keeps no state of its own.
 */
package com.lornelia.base.communication.nvstream.av;

/**
 * 固定大小字节数组的复用池。视频接收只创建它，不从中取用数组。
 */
public class BufferPool {

    public BufferPool(int bufferSize, int maxBuffers) {
    }
}
