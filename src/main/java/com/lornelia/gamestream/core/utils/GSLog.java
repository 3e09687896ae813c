/*
 * Thin wrappers over android.util.Log that send every message under the single GameStream tag at
 * info, warning or error level.
 */
package com.lornelia.gamestream.core.utils;

import android.util.Log;

/**
 * 串流模块的日志入口，统一使用同一个 TAG 输出到 logcat。
 * severe 级别的日志总会输出；info/warning 同样输出，便于现场排查。
 */
public class GSLog {
    public static final String TAG = "GameStream";

    private GSLog() {
    }

    public static void info(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void warning(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void severe(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
