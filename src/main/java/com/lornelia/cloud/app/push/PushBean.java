package com.lornelia.cloud.app.push;

/**
 * The push registration of this device: its id and the push service ("device").
 */
public class PushBean {

    private String pushId;
    private String device;

    public String getPushId() {
        return pushId;
    }

    public String getDevice() {
        return device;
    }
}
