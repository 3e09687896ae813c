/*
 * Reply to a partner charge confirmation. It has the usual success, status and msg fields plus a
 * nested data object whose only field is the partner_data string.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 合作方（SDK 接入方）确认扣费的应答；data.partner_data 再交给特惠时段接口。
 * 应答格式与云端接口一致：{"success":bool, "status":int, "msg":String, "data":{...}}。
 */
public class PartnerConsumeConfirmRes implements INoProguard {

    private boolean success;
    private int status;
    private String msg;
    private PartnerConsumeConfirmResponse data;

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

    public PartnerConsumeConfirmResponse getData() {
        return data;
    }

    public void setData(PartnerConsumeConfirmResponse data) {
        this.data = data;
    }

    public static class PartnerConsumeConfirmResponse implements INoProguard {
        /**
         * This class only reads the string: it has no setter, and nothing here interprets its
         * content.
         */
        private String partner_data;

        public String getPartner_data() {
            return partner_data;
        }
    }
}
