/*
 * Holds an app's name and id; only the id has a getter, and StreamConfiguration carries the app.
 */
package com.lornelia.base.communication.nvstream.http;

/**
 * 串流主机上要启动的应用：名称与编号。
 */
public class NvApp {
    private final String appName;
    private final int appId;

    public NvApp(String appName, int appId) {
        this.appName = appName;
        this.appId = appId;
    }

    public int getAppId() {
        return appId;
    }
}
