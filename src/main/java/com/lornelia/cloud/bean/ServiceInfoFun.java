package com.lornelia.cloud.bean;

/**
 * A function entry of a product page: click_type "1" opens click_url, "2" an inner page
 * (click_url "kefuActivity" = customer service).
 */
public class ServiceInfoFun {

    private String click_type;
    private String click_url;
    private String title;

    public String getClick_type() {
        return click_type;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
