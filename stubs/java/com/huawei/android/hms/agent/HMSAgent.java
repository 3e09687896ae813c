/*
 * Stand-in for the HMS Agent SDK's com.huawei.android.hms.agent.HMSAgent (not served by any Maven
 * registry). There is no push service behind it: connect and getToken answer at once with
 * NO_SERVICE. It fetches nothing.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

    /** The result both calls answer with: no push service on this device. */
    public static final int NO_SERVICE = -1005;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(NO_SERVICE);
        }
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_SERVICE);
            }
        }
    }
}
