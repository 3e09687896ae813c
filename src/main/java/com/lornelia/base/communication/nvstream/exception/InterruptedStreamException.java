/*
 * Signals an interrupted stream with an error code, which is stored and also put into the message
 * text.
 */
package com.lornelia.base.communication.nvstream.exception;

/**
 * 串流线程被中断（通常是主动停止）。
 * 有意不继承 ConnectionException：串流界面遇到它时安静地结束，不弹出连接错误。
 */
public class InterruptedStreamException extends Exception {
    private final int errorCode;

    public InterruptedStreamException(int errorCode) {
        super("Stream interrupted, code: " + errorCode);
        this.errorCode = errorCode;
    }
}
