// Stand-in for the KF5 help-desk SDK's request manager (obfuscated name in the code; SDK not served).
// It contacts nothing: it keeps the last user map given and answers each request with a failure.
package com.kf5.sdk.system.d;

import com.kf5.sdk.system.e.c_2;

import java.util.HashMap;
import java.util.Map;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private Map<String, String> lastParams;

    public static b_2 a() {
        return INSTANCE;
    }

    /** Logs a help-desk user in. */
    public void c(Map<String, String> params, c_2 callback) {
        keep(params, callback);
    }

    /** Creates a help-desk user. */
    public void e(Map<String, String> params, c_2 callback) {
        keep(params, callback);
    }

    public synchronized Map<String, String> getLastParams() {
        return lastParams;
    }

    private synchronized void keep(Map<String, String> params, c_2 callback) {
        lastParams = params == null ? null : new HashMap<>(params);
        if (callback != null) {
            callback.b("help desk not available");
        }
    }
}
