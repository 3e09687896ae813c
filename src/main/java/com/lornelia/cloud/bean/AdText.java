/*
 * Holds one marquee text entry: its shown name, plus clickType and clickUrl, which have getters
 * only and describe how a click is handled.
 */
package com.lornelia.cloud.bean;

/**
 * A text banner of the home marquee.
 */
public class AdText {

    private String name;
    private String clickType;
    private String clickUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClickType() {
        return clickType;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
