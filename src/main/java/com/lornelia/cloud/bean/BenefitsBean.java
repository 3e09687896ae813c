/*
 * Wraps a push message with its id and a nested Data holding one image address; getData returns
 * null until data is set.
 */
package com.lornelia.cloud.bean;

/**
 * Push message "benefits": the image of the benefits entry.
 */
public class BenefitsBean {

    private String msgid;
    private Data data;

    public String getMsgid() {
        return msgid;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public static class Data {

        private String adv_image;

        public String getAdv_image() {
            return adv_image;
        }
    }
}
