/*
 * A ConnectionException that carries only an error code.
 */
package com.lornelia.base.communication.nvstream.exception;

/**
 * 连接被终止（流线程被中断、套接字被关闭）。
 */
public class ConnectionTerminatedException extends ConnectionException {

    public ConnectionTerminatedException(int errorCode) {
        super(errorCode);
    }
}
