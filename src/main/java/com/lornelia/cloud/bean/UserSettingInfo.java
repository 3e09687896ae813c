/*
 * Reply to the user setting request: a success flag, a message and the DataBean of settings. The
 * settings can only be read here.
 */
package com.lornelia.cloud.bean;

/**
 * Reply of the user setting request.
 */
public class UserSettingInfo {

    private boolean success;
    private String msg;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
    /**
     * speed_mode 1 = manual IDC selection; show_root shows the root switch; queue_assist 1 = on.
     */
    public static class DataBean {

        /**
         * An unset int field reads 0, which means not 1: automatic IDC selection and queue assist
         * off.
         */
        private int speed_mode;
        private boolean show_root;
        private int queue_assist;

        public int getSpeed_mode() {
            return speed_mode;
        }

        public boolean isShow_root() {
            return show_root;
        }

        public int getQueue_assist() {
            return queue_assist;
        }
    }
}
