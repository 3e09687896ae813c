/*
 * Generic envelope for a pushed message, where T is the class of the data payload. type and data
 * can be set; msgid can only be read.
 */
package com.lornelia.gamestream.core.io.im;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 推送消息的外层：{"type":String, "msgid":String, "data":T}。
 */
public class BaseIMRes<T> implements INoProguard {
    private String type;
    private String msgid;
    private T data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMsgid() {
        return msgid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
