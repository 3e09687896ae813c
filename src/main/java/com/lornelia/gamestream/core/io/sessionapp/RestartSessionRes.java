/*
 * Holds the reply fields as read. Only status can be changed afterwards; success and msg have
 * getters only.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 重启云电脑的应答。
 * 应答格式与云端接口一致：{"success":bool, "status":int, "msg":String}。
 */
public class RestartSessionRes implements INoProguard {

    private boolean success;
    private int status;
    private String msg;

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
}
