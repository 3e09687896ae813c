/*
 * Holds one message entry as five string fields. They are set through the constructor and read or
 * changed through getters and setters. MessageAdapter shows only title and content.
 */
package com.lornelia.cloud.app.messagenew.model;

import com.huawei.android.hms.agent.common.INoProguard;

public class MessageItem implements INoProguard {

    private String title;
    private String content;
    private String time;
    private String read;
    private String extra;

    /**
     * The argument order is title, content, time, read, extra. MessageFragment's sample items pass
     * "1", "1" and an empty string for the last three.
     */
    public MessageItem(String title, String content, String time, String read, String extra) {
        this.title = title;
        this.content = content;
        this.time = time;
        this.read = read;
        this.extra = extra;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
