package com.lornelia.cloud.bean;

/**
 * The c_data JSON of a connect reply (the resource to cancel).
 */
public class Cdata {

    private String resid;
    private String cid;

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
