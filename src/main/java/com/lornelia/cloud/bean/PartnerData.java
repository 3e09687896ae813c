package com.lornelia.cloud.bean;

/**
 * Channel partner of this install: its app key, partner id and channel id.
 */
public class PartnerData {

    private String appKey;
    private String partnalId;
    private String channelId;

    public String getAppKey() {
        return appKey;
    }

    public String getPartnalId() {
        return partnalId;
    }

    public String getChannelId() {
        return channelId;
    }
}
