/*
 * Holds the reply fields as read. Only status has a setter, so success and msg can only be read.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 切换为按量计费的应答；msg 为给用户看的结果文字。
 * 应答格式与云端接口一致：{"success":bool, "status":int, "msg":String}。
 */
public class ConsumptionByVolumeRes implements INoProguard {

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
