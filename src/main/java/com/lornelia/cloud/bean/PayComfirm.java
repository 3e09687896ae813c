package com.lornelia.cloud.bean;

/**
 * Reply of the pay-and-retry confirmation: status 103 queue, 104 start, 105 error,
 * 120 teen mode, 121 identity check.
 */
public class PayComfirm {

    private int status;
    private String msg;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
     * cque_data: data to join the queue with (status 103); ser_data: the session to start (104).
     */
    public static class DataBean {

        private String cque_data;
        private Connect.Meal ser_data;

        public String getCque_data() {
            return cque_data;
        }

        public Connect.Meal getSer_data() {
            return ser_data;
        }
    }
}
