package com.lornelia.dlbaselib.util;

import android.util.Log;

/**
 * Logcat output of the shared library code. setEnabled(false) silences it.
 */
public class LogUtil {

    private static volatile boolean enabled = true;

    private LogUtil() {
    }

    /** Debug level. */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag == null ? "" : tag, msg == null ? "null" : msg);
        }
    }

    /** Info level. */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag == null ? "" : tag, msg == null ? "null" : msg);
        }
    }
}
