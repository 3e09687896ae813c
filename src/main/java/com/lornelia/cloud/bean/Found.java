/*
 * Plain holder for one discover list entry: the id and title are settable, while the picture and
 * click addresses have getters only.
 */
package com.lornelia.cloud.bean;

/**
 * An entry of the discover list.
 */
public class Found {

    private String id;
    private String title;
    private String pic_url;
    private String click_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getClick_url() {
        return click_url;
    }
}
