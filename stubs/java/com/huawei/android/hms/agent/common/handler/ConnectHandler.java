/*
 * Stand-in for the HMS Agent SDK's com.huawei.android.hms.agent.common.handler.ConnectHandler
 * (not served by any Maven registry).
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
