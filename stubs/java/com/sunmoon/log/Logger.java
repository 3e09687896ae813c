// Stand-in for the vendor logging helper com.sunmoon.log.Logger (not served by any registry): writes to android.util.Log.
package com.sunmoon.log;

import android.util.Log;

public class Logger {
    private static boolean enabled = true;

    public static boolean isLogEnabled() {
        return enabled;
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }
}
