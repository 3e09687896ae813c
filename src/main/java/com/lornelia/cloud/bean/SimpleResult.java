package com.lornelia.cloud.bean;

/**
 * Small reply {success, status, msg, txt, data}: txt is the prompt text of a release request,
 * data an optional string payload.
 */
public class SimpleResult {

    private boolean success;
    private int status;
    private String msg;
    private String txt;
    private String data;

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

    public String getTxt() {
        return txt;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
