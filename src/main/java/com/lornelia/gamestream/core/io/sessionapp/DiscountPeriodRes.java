/*
 * Reply to switching to discount-period billing. Only status has a setter. A status equal to
 * STATUS_INSUFFICIENT_BALANCE marks the low-balance case, and success and msg are only read.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 切换特惠时段计费的应答。status 为 {@link #STATUS_INSUFFICIENT_BALANCE}（101）时表示余额不足。
 * 应答格式与云端接口一致：{"success":bool, "status":int, "msg":String}。
 */
public class DiscountPeriodRes implements INoProguard {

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

    /**
     * 余额不足，需要充值
     */
    public static final int STATUS_INSUFFICIENT_BALANCE = 101;
}
