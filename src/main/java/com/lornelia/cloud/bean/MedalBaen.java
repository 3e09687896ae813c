/*
 * Push message envelope with an id and a nested Data holding one picture address, the same shape
 * as BenefitsBean with a different field name.
 */
package com.lornelia.cloud.bean;

/**
 * Push message "homeplay": the picture of a new medal.
 */
public class MedalBaen {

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

        private String pic_url;

        public String getPic_url() {
            return pic_url;
        }
    }
}
