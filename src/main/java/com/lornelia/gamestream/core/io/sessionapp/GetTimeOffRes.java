/*
 * Reply with the current scheduled-shutdown setting. type and value both have setters, so the
 * choice can be changed after reading.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 查询定时关机设置的应答：{"success":bool, "status":int, "msg":String, "type":int, "value":int}。
 * type 0-3 为预设的 15/30/45/60 分钟，4 为自定义（value 为分钟数）。
 */
public class GetTimeOffRes implements INoProguard {
    /**
     * Example: type 4 with value 90 means a custom 90 minutes, while type 1 with value 0 means the
     * 30-minute preset.
     */
    public static final int TYPE_CUSTOM = 4;

    private boolean success;
    private int status;
    private String msg;
    private int type;
    /**
     * 自定义的分钟数；预设时为 0
     */
    private int value;

    public boolean isSuccess() {
        return success;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
