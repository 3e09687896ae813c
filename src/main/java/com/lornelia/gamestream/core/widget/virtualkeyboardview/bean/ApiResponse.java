/*
 * A decrypted reply that holds a status code, a message and a typed payload. isSuccess compares
 * the status against 100 only, so every other code, including the name-exists code, counts as
 * failure.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * 键盘接口解密后的应答 {status, msg, data}。
 * status 100 表示成功；其他值表示失败（例如 10005：键盘名已存在，data 里带已有键盘的 key_id）。
 */
public class ApiResponse<T> {

    /** 成功状态码 */
    public static final int STATUS_SUCCESS = 100;
    /** 键盘名已存在，需要确认覆盖 */
    public static final int STATUS_NAME_EXISTS = 10005;

    private int status;
    private String msg;
    private T data;

    public ApiResponse() {
    }

    public ApiResponse(int status, String msg, T data) {
        this.status = status;
        this.msg = msg;
        this.data = data;
    }

    /**
     * Only 100 is success. A reply built with the empty constructor has status 0 and therefore
     * fails.
     */
    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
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

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
