/*
 * Stand-in for the HMS Agent SDK's com.huawei.android.hms.agent.push.handler.GetTokenHandler
 * (not served by any Maven registry).
 */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
