/*
 * Turns a request failure into one of four types and a message for the user; getException is the
 * only way to build one, and it is meant to be called with the Throwable from a DLFailLog.
 */
package com.lornelia.base.io.exception;

import android.content.Context;

import com.google.gson.JsonParseException;
import com.lornelia.gamestream.core.R;

import org.json.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * 把请求失败的异常归类，并给出给用户看的文字。
 * <ul>
 * <li>{@link #TYPE_NETWORK}（1）：连不上服务器（无网络、域名解析失败、连接被拒绝）</li>
 * <li>{@link #TYPE_TIMEOUT}（2）：连接或读取超时</li>
 * <li>{@link #TYPE_SERVER}（3）：服务器返回 HTTP 错误</li>
 * <li>{@link #TYPE_OTHER}（4）：数据解析失败或其他错误</li>
 * </ul>
 * 1、2 属于网络问题，3、4 属于其他问题。
 */
public class DLException {
    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_TIMEOUT = 2;
    public static final int TYPE_SERVER = 3;
    public static final int TYPE_OTHER = 4;

    private final int exceptionType;
    private final String exceptionMsg;
    private final Throwable throwable;

    private DLException(int exceptionType, String exceptionMsg, Throwable throwable) {
        this.exceptionType = exceptionType;
        this.exceptionMsg = exceptionMsg;
        this.throwable = throwable;
    }

    /**
     * @param context 取文字用；为 null 时文字为空串
     * @param e       请求失败的异常，可为 null（按其他错误处理）
     */
    public static DLException getException(Context context, Throwable e) {
        int type;
        int msgRes;
        // okhttp 的整体超时抛出的是 InterruptedIOException 本身
        if (e instanceof SocketTimeoutException
                || (e != null && e.getClass() == InterruptedIOException.class)) {
            // SocketTimeoutException is itself an InterruptedIOException and would land in the
            // general IOException branch if it were not tested first. Only the exact
            // InterruptedIOException class matches here, so its other subclasses fall through to
            // the later branches.
            type = TYPE_TIMEOUT;
            msgRes = R.string.dl_exception_msg_time_out;
        } else if (e instanceof UnknownHostException || e instanceof ConnectException
                || e instanceof NoRouteToHostException || e instanceof SSLException) {
            // SSLException is also an IOException; it is named here so that it is classed as a
            // network failure before the more general IOException test.
            type = TYPE_NETWORK;
            msgRes = R.string.dl_exception_msg_net_error;
        } else if (e instanceof HttpException) {
            type = TYPE_SERVER;
            msgRes = R.string.dl_exception_msg_server_error;
        } else if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof ParseException || e instanceof IllegalStateException) {
            // IllegalStateException is included because Gson reports a JSON shape mismatch with
            // it.
            type = TYPE_OTHER;
            msgRes = R.string.dl_exception_msg_parse_error;
        } else if (e instanceof java.io.IOException) {
            // 其余的 IO 错误（连接中断等）按网络问题处理
            type = TYPE_NETWORK;
            // Any IOException not caught by the more specific branches above ends up here, so the
            // order of the branches decides the type.
            msgRes = R.string.dl_exception_msg_net_error;
        } else {
            // A null e also reaches this branch, because instanceof is false for null.
            type = TYPE_OTHER;
            msgRes = R.string.dl_exception_msg_unknown;
        }
        // Without a context the type is still set, but the message stays empty.
        String msg = "";
        if (context != null) {
            msg = context.getString(msgRes);
            if (type == TYPE_SERVER) {
                // The cast holds because TYPE_SERVER is set only in the HttpException branch. For
                // example, a 502 reply gives the server error text followed by "(502)".
                msg = msg + "(" + ((HttpException) e).code() + ")";
            }
        }
        return new DLException(type, msg, e);
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
