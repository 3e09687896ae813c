/*
 * Generic push message envelope in which the type parameter T fixes what data holds, so one class
 * serves different payloads. NewUserCoupon is one such payload, carrying a title, text and a click
 * address.
 */
package com.lornelia.cloud.bean;

/**
 * Push message {msgid, data}.
 */
public class DataBeanMsg<T> {

    private String msgid;
    /**
     * Null until setData is called.
     */
    private T data;

    public String getMsgid() {
        return msgid;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
    /**
     * Data of the "newUserCoupon" push.
     */
    public static class NewUserCoupon {

        private String title;
        private String content;
        private String click_url;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getClick_url() {
            return click_url;
        }
    }
}
