package com.lornelia.cloud.bean;

/**
 * The pop-up ad of a product page.
 */
public class ServiceInfoAd {

    private String pic_url;
    private String click_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }
}
