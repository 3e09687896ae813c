/*
 * Plain data holder for one keyboard background choice, with a no-argument constructor plus one
 * that takes all three fields.
 */
package com.lornelia.cloud.app.vkeyboard.bean;

/**
 * A background image of the virtual keyboard editor (img_url "" = plain black).
 */
public class VkeyboardBgBean {

    private String name;
    /**
     * Has a getter but no setter, so it can be set only through the constructor or by reflection.
     */
    private String img_url;
    private String id;

    public VkeyboardBgBean() {
    }

    public VkeyboardBgBean(String name, String img_url, String id) {
        this.name = name;
        this.img_url = img_url;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
