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

    public String getClick_url() {
        return click_url;
    }
}
