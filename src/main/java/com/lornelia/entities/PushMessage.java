/*
 * Value object for one stored push message: title, time, content, an optional action with its
 * parameter, a unicast flag, a message id, extra text and an open state. Fields that a constructor
 * does not set keep their defaults. strAction starts as null, strUnicast and strOpenState as "0",
 * and every other string as "".
 */
package com.lornelia.entities;

public class PushMessage
{
    String strTitle = "";
    String strTime = "";
    /**
     * Null unless set; JPushReceiver sets it to "web" for messages that carry a page to open.
     */
    String strAction;
    String strActionParam = "";
    /**
     * JPushReceiver sets this to "1" when the tag or id matched the push_tag preference, and to
     * "0" otherwise.
     */
    String strUnicast = "0";
    String strContent = "";
    String strMsgId = "";
    String strExtra = "";
    String strOpenState = "0";
    
    /**
     * The first argument becomes the content, not the title, so the title stays "". JPushReceiver
     * passes the notification alert text here.
     */
    public PushMessage(String strMessage, String strTime, String strOpenState)
    {
    	this.strTime = strTime;
		this.strContent = strMessage;
		this.strOpenState = strOpenState;
    }
    
    /**
     * The parameters are title, content, time and open state, which differs from the field order.
     * Action, action parameter, unicast flag and id keep their defaults.
     */
    public PushMessage(String strTile, String strMessage, String strTime, String strOpenState)
    {
    	this.strTitle = strTile;
    	this.strTime = strTime;
		this.strContent = strMessage;
		this.strOpenState = strOpenState;
    }
    
    /**
     * Sets every field except strExtra, which stays "".
     */
    public PushMessage(String strTitle, String strTime, String strAction, String strActionParam, String strUnicast, String strContent, String strMsgId, String strOpenState)
	{
		this.strTitle = strTitle;
		this.strTime = strTime;
		this.strAction = strAction;
		this.strActionParam = strActionParam;
		this.strUnicast = strUnicast;
		this.strContent = strContent;
		this.strMsgId = strMsgId;
		this.strOpenState = strOpenState;
	}
    
    public String getStrOpenstate() {
        return strOpenState;
    }

    public String getStrMsgId() {
        return strMsgId;
    }

    public void setStrMsgId(String strMsgId) {
        this.strMsgId = strMsgId;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrAction() {
        return strAction;
    }

    public void setStrAction(String strAction) {
        this.strAction = strAction;
    }

    public String getStrActionParam() {
        return strActionParam;
    }

    public void setStrActionParam(String strActionParam) {
        this.strActionParam = strActionParam;
    }

    public void setStrOpenState(String strOpenState) {
        this.strOpenState = strOpenState;
    }

    public String getStrUnicast() {
        return strUnicast;
    }

    public void setStrUnicast(String strUnicast) {
        this.strUnicast = strUnicast;
    }

    public String getStrExtra() {
        return strExtra;
    }

    public void setStrExtra(String strExtra) {
        this.strExtra = strExtra;
    }
}
