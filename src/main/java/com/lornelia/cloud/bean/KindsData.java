package com.lornelia.cloud.bean;

import java.util.List;

/**
 * Reply of the service kinds request: status 100 carries data, 101 means the cached list is current.
 */
public class KindsData {

    private boolean success;
    private int status;
    private String msg;
    private String last_modify_time;
    private List<ServiceType> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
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

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(String last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public List<ServiceType> getData() {
        return data;
    }

    public void setData(List<ServiceType> data) {
        this.data = data;
    }
}
