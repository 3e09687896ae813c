package com.lornelia.cloud.bean;

/**
 * A push message kept on the device; strOpenState is "yes" once opened.
 */
public class PushMessage {

    private int mId;
    private String strTitle;
    private String strContent;
    private String strTime;
    private String strOpenState;

    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrOpenState() {
        return strOpenState;
    }

    public void setStrOpenState(String strOpenState) {
        this.strOpenState = strOpenState;
    }
}
