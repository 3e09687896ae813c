package com.lornelia.cloud.app.accountassistant.bean;

/**
 * State of the safety code: whether it is set and how long until it may be reset.
 */
public class SafetyCodeRestBean {

    private int state;
    private String rest_time;
    private String msg;

    public int getState() {
        return state;
    }

    public String getRest_time() {
        return rest_time;
    }

    public String getMsg() {
        return msg;
    }
}
