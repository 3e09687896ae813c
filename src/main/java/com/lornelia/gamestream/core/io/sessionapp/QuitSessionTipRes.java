/*
 * Quit-tip reply whose nested data carries a single type code. type, status and data have setters,
 * so they can be adjusted after parsing; msg is read-only.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 退出使用前的提示。msg 为提示文字；data.type：1 体验用户（用固定模板），2 按 SDK 换算率改写 msg。
 * 应答格式与云端接口一致：{"success":bool, "status":int, "msg":String, "data":{...}}。
 */
public class QuitSessionTipRes implements INoProguard {

    private boolean success;
    private int status;
    private String msg;
    private QuitSessionTipResponse data;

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

    public QuitSessionTipResponse getData() {
        return data;
    }

    public void setData(QuitSessionTipResponse data) {
        this.data = data;
    }

    /**
     * A type that is never set stays 0, which matches neither of the two documented codes.
     */
    public static class QuitSessionTipResponse implements INoProguard {
        /**
         * 1 体验用户退出提示；2 需按换算率改写云豆数量的提示
         */
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
