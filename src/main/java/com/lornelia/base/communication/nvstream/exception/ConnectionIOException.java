/*
 * Carries a send or receive failure as an error code with an optional message; both constructors
 * pass straight to ConnectionException.
 */
package com.lornelia.base.communication.nvstream.exception;

/**
 * 连接收发数据时出错，例如 103 连接失败、801 长时间收不到数据、802 发送失败。
 * 继承 ConnectionException，串流界面按错误码决定重连或修复。
 */
public class ConnectionIOException extends ConnectionException {

    public ConnectionIOException(int errorCode) {
        super(errorCode);
    }

    public ConnectionIOException(String message, int errorCode) {
        super(message, errorCode);
    }
}
