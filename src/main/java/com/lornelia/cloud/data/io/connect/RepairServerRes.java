/*
 * Holds the reply to a connection repair request: success says whether it was served, status and
 * msg carry the detail, and setStatus lets a caller overwrite the status.
 */
package com.lornelia.cloud.data.io.connect;

/**
 * Reply of the connection repair request.
 */
public class RepairServerRes {

    private boolean success;
    private int status;
    private String msg;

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
}
