/*
 * Reply for the in-session user panel: the usual envelope plus SessionUserInfoResponse, which in
 * turn holds an Onlinetime object with the discount flag and a time text.
 */
package com.lornelia.gamestream.core.io.sessionapp;

import com.lornelia.gamestream.core.bean.INoProguard;

/**
 * 串流中控制面板显示的用户使用信息：在线时长、消耗、余额、特惠时段。
 * 应答格式与云端接口一致：{"success":bool, "status":int, "msg":String, "data":{...}}。
 */
public class SessionUserInfoRes implements INoProguard {

    private boolean success;
    private int status;
    private String msg;
    private SessionUserInfoResponse data;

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

    public SessionUserInfoResponse getData() {
        return data;
    }

    public void setData(SessionUserInfoResponse data) {
        this.data = data;
    }

    /**
     * usedMoney is a number while yundouAmount is a string. Only yundouAmount has a setter here,
     * so the balance text can be replaced without touching the rest.
     */
    public static class SessionUserInfoResponse implements INoProguard {
        /**
         * 在线时长信息
         */
        private Onlinetime onlinetime;
        /**
         * 特惠时段开关：0 无特惠时段，1 有特惠时段可切换
         */
        private int timeSlotStatus;
        /**
         * 特惠时段说明文字
         */
        private String timeSlotMsg;
        /**
         * 本次已消耗（云豆）
         */
        private double usedMoney;
        /**
         * 剩余云豆
         */
        private String yundouAmount;

        public Onlinetime getOnlinetime() {
            return onlinetime;
        }

        public int getTimeSlotStatus() {
            return timeSlotStatus;
        }

        public String getTimeSlotMsg() {
            return timeSlotMsg;
        }

        public double getUsedMoney() {
            return usedMoney;
        }

        public String getYundouAmount() {
            return yundouAmount;
        }

        public void setYundouAmount(String yundouAmount) {
            this.yundouAmount = yundouAmount;
        }
    }

    /**
     * Read time_slot_in first, because it decides whether value is an elapsed time such as
     * 01:20:05 or a start-end range. value can be overwritten with setValue.
     */
    public static class Onlinetime implements INoProguard {
        /**
         * 1 当前处于特惠时段
         */
        private int time_slot_in;
        /**
         * 不在特惠时段时为已在线时长 "HH:MM:SS"；在特惠时段时为 "开始-结束"
         */
        private String value;

        public int getTime_slot_in() {
            return time_slot_in;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
