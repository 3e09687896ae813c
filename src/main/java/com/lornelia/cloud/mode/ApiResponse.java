package com.lornelia.cloud.mode;

/**
 * Common reply of the HTTP API: {success, status, msg, show, data}.
 * success alone says whether the request was served; status carries the detail
 * (e.g. 100 data, 101 use cache, 102 log in again, 120 teen mode, 121 identity check), so a
 * successful reply may still carry a status other than 100.
 */
public class ApiResponse<T> {

    private boolean success;
    private int status;
    private String msg;
    /** How the message is to be shown, e.g. "box" for a dialog. */
    private String show;
    private T data;

    public ApiResponse() {
    }

    public ApiResponse(boolean success, int status, String msg, T data) {
        this.success = success;
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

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

    public String getShow() {
        return show;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
