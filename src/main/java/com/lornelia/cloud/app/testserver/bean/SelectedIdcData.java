/*
 * Plain holder with a getter and a setter for each of three strings: the resource's resid, and the
 * id and title of the chosen node. It has no logic and no checks, so any field stays null until it
 * is set.
 */
package com.lornelia.cloud.app.testserver.bean;

/**
 * The node the server chose for a resource.
 */
public class SelectedIdcData {

    private String resid;
    private String id;
    private String title;

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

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
}
