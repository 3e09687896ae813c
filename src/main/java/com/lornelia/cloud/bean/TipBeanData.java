package com.lornelia.cloud.bean;

/**
 * A tip shown before connecting: title, page to open, and whether the user is a VIP (1).
 */
public class TipBeanData {

    private String title;
    private String url;
    private int vip_status;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVip_status() {
        return vip_status;
    }
}
