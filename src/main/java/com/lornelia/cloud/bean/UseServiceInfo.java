/*
 * Reply to the request for the services in use: a success flag, a message and a list of the
 * servers in use. Each DataBean in the list pairs a server's test address and speed port with the
 * product it serves. success and msg can only be read here.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * Reply of the in-use services request.
 */
public class UseServiceInfo {

    /**
     * Has no setter, so it reads false unless the object is filled another way.
     */
    private boolean success;
    private String msg;
    /**
     * Not checked for null here, so callers should test it before looping over it.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }
    /**
     * A server in use: its test address and speed port, and the product it serves.
     */
    public static class DataBean {

        /**
         * testip and speedport have getters only, unlike the product fields, which can also be
         * set.
         */
        private String testip;
        private String speedport;
        private String productcode;
        private String productName;
        private String title;
        private String resid;

        public String getTestip() {
            return testip;
        }

        public String getSpeedport() {
            return speedport;
        }

        public String getProductcode() {
            return productcode;
        }

        public void setProductcode(String productcode) {
            this.productcode = productcode;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }
    }
}
