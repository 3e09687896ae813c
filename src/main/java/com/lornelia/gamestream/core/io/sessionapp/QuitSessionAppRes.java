/*
 * Reply to quitting a session, with the usual success, status and msg fields plus a summary
 * object. Only status and data have setters.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

import java.io.Serializable;

/**
 * 退出使用的应答；data 为本次使用的汇总，随退出广播一起交给接收方（可序列化）。
 * 应答格式与云端接口一致：{"success":bool, "status":int, "msg":String, "data":{...}}。
 */
public class QuitSessionAppRes implements INoProguard {

    private boolean success;
    private int status;
    private String msg;
    private QuitSessionAppResponse data;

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

    public QuitSessionAppResponse getData() {
        return data;
    }

    public void setData(QuitSessionAppResponse data) {
        this.data = data;
    }

    /**
     * 本次使用的汇总
     */
    public static class QuitSessionAppResponse implements INoProguard, Serializable {
        /**
         * A fixed serialVersionUID keeps serialized summaries readable across builds as long as
         * the field set stays compatible. The three amounts are held as strings, not numbers.
         */
        private static final long serialVersionUID = 1L;
        /**
         * 本次使用时长，如 "01:20:05"
         */
        private String use_time;
        /**
         * 本次消耗（云豆）
         */
        private String used_money;
        /**
         * 剩余云豆
         */
        private String yundou_amount;
    }
}
