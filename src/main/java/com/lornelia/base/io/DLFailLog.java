/*
 * A plain record of one failed request, filled through setters after construction and handed to a
 * failure callback; getThrowable is what DLException classifies, and toString dumps every field
 * for logging.
 */
package com.lornelia.base.io;

/**
 * 一次请求失败的记录：出错的类、方法、地址和异常，交给请求方的失败回调。
 * 请求方通常只取 {@link #getThrowable()}，再用 DLException 转成给用户看的文字。
 */
public class DLFailLog {
    /**
     * 网络请求失败
     */
    public static final int TYPE_HTTP = 1;
    /**
     * 其他失败（本地处理出错）
     */
    public static final int TYPE_OTHER = 2;

    /**
     * Meant to be TYPE_HTTP or TYPE_OTHER, but any int is accepted without a check.
     */
    private final int type;
    private String tag;
    private String className;
    private String functionName;
    private String url;
    private Throwable throwable;
    /**
     * Set once when the record is created, not when it is filled; toString is the only place it
     * shows.
     */
    private final long time = System.currentTimeMillis();

    public DLFailLog(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return "DLFailLog{type=" + type + ", tag='" + tag + "', className='" + className
                + "', functionName='" + functionName + "', url='" + url + "', throwable="
                + throwable + ", time=" + time + "}";
    }
}
