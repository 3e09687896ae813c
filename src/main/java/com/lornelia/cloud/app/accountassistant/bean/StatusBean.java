package com.lornelia.cloud.app.accountassistant.bean;

/**
 * Shelf state of a game: 1 = on shelf.
 */
public class StatusBean {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
