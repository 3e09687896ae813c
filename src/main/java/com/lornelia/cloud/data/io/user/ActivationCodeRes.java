/*
 * Holds the reply to a debug activation code request: success says whether it was served, status
 * and msg carry the detail, and setStatus lets a caller overwrite the status.
 */
package com.lornelia.cloud.data.io.user;

/**
 * Reply of the debug activation code request.
 */
public class ActivationCodeRes {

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
