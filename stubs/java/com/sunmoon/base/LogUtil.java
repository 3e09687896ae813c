// Stand-in for the vendor logging helper com.sunmoon.base.LogUtil (not served by any registry).
package com.sunmoon.base;

import android.util.Log;

public class LogUtil {
    public static void log(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
