/*
 * Holds one ad for the home box dialog: a settable title plus the image and click addresses, which
 * have getters only.
 */
package com.lornelia.cloud.bean;

/**
 * An ad of the home box dialog.
 */
public class HomeBoxAd {

    private String title;
    private String click_url;
    private String ad_image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getAd_image() {
        return ad_image;
    }
}
