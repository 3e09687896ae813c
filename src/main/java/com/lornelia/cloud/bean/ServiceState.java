package com.lornelia.cloud.bean;

/**
 * State of the user's server of one product.
 */
public class ServiceState {

    private String cid;
    private String c_type;
    /** 0 normal, 1 time-slot (overnight) mode. */
    private int mode;
    /** 0 idle, 1 in use, 2 restarting. */
    private int status;
    /** 1 = the overnight option is offered. */
    private int time_slot_status;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getC_type() {
        return c_type;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime_slot_status() {
        return time_slot_status;
    }
}
