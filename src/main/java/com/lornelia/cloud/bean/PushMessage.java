package com.lornelia.cloud.bean;

/**
 * A push message kept on the device; strOpenState is "yes" once opened.
 */
public class PushMessage {

    private int mId;
    private String strTitle;
    private String strOpenState;

    public int getmId() {
        return mId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public void setStrOpenState(String strOpenState) {
        this.strOpenState = strOpenState;
    }
}
