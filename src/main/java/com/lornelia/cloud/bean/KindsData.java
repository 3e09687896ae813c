package com.lornelia.cloud.bean;

import java.util.List;

/**
 * Reply of the service kinds request: status 100 carries data, 101 means the cached list is current.
 */
public class KindsData {

    private boolean success;
    private int status;
    private String msg;
    private List<ServiceType> data;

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

    public List<ServiceType> getData() {
        return data;
    }

    public void setData(List<ServiceType> data) {
        this.data = data;
    }
}
