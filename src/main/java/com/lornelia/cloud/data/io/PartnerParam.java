package com.lornelia.cloud.data.io;

/**
 * Partner of this install as sent to the server (param_pub).
 */
public class PartnerParam {

    private String appkey;
    private String partner_code;
    private String channel_code;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setPartner_code(String partner_code) {
        this.partner_code = partner_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }
}
