/*
 * Static logging front end over android.util.Log. Each method checks a per-level switch, trims the
 * message to 3000 characters and writes it under a tag. The debug overloads that take a tag, or
 * none, build that tag from the calling class, method and line. The five switches are shared
 * static state that setLogEnabled can only turn off.
 */
package com.lornelia.cloud.log;

import android.text.TextUtils;
import android.util.Log;

import com.lornelia.cloud.util.StringUtil;

public class LogUtil {

    private static final String DEFAULT_TAG = "云电脑";

    private static boolean errorEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean verboseEnabled = true;

    public LogUtil() {
    }

    private static String defaultTag() {
        return formatTag(DEFAULT_TAG);
    }

    // Appends the caller's class, method and line number to the tag
    private static String formatTag(String tag) {
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        String callerClazzName = caller.getClassName();
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        String location = String.format("%s.%s(L:%d)", callerClazzName, caller.getMethodName(), Integer.valueOf(caller.getLineNumber()));
        return !StringUtil.isEmpty(tag) ? tag + ":" + location : location;
    }

    public static void setLogEnabled(boolean flag) {
        // Only false has an effect, clearing all five switches; true leaves them as they are, so
        // this method cannot turn logging back on.
        if (!flag) {
            errorEnabled = false;
            debugEnabled = false;
            warnEnabled = false;
            infoEnabled = false;
            verboseEnabled = false;
        }
    }

    public static void debug(Object msg) {
        if(debugEnabled) {
            // A null message is logged as the text null and an empty one as a placeholder word, so
            // no entry ever appears blank.
            String tagMsg = msg == null?"null":(msg.toString().equals("")?"空字符":msg.toString());
            Log.d(formatTag(DEFAULT_TAG), truncate(tagMsg));
        }
    }

    public static void debug(String tag, Object msg) {
        if(debugEnabled) {
            String tagMsg = msg == null?"null":(msg.toString().equals("")?"空字符":msg.toString());
            tag = formatTag(tag);
            Log.d(tag, truncate(tagMsg));
        }
    }

    public static void debug(Class<?> clazz, String msg) {
        if(debugEnabled) {
            // The Class overloads use the bare simple name as the tag, with no caller location.
            Log.d(clazz.getSimpleName(), truncate(msg));
        }
    }

    public static void info(String tag, String msg) {
        if(infoEnabled) {
            Log.i(tag, truncate(msg));
        }
    }

    public static void info(String msg) {
        if(infoEnabled) {
            // Unlike the other levels, this overload skips truncate and always uses the fixed tag
            // LogUtil; verbose also skips truncate.
            Log.i("LogUtil", msg);
        }
    }

    public static void info(Class<?> clazz, String msg) {
        if(infoEnabled) {
            Log.i(clazz.getSimpleName(), truncate(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if(warnEnabled) {
            Log.w(tag, truncate(msg));
        }
    }

    public static void error(String tag, String msg) {
        if(errorEnabled) {
            Log.e(tag, truncate(msg));
        }
    }

    public static void error(String tag, String msg, Throwable tr) {
        if(errorEnabled) {
            Log.e(tag, truncate(msg), tr);
        }
    }

    public static void warn(Class<?> clazz, String msg) {
        if(warnEnabled) {
            Log.w(clazz.getSimpleName(), truncate(msg));
        }
    }

    public static void error(Class<?> clazz, String msg) {
        if(errorEnabled) {
            Log.e(clazz.getSimpleName(), truncate(msg));
        }
    }

    public static void error(Class<?> clazz, String msg, Throwable tr) {
        if(errorEnabled) {
            Log.e(clazz.getSimpleName(), truncate(msg), tr);
        }
    }

    public static void verbose(String tag, String msg) {
        if(verboseEnabled) {
            Log.v(tag, msg);
        }
    }

    private static String truncate(String msg) {
        // Null and empty input both give an empty string; longer text keeps only its first 3000
        // characters, so 5000 characters in gives 3000 out.
        if(TextUtils.isEmpty(msg)) {
            return "";
        } else {
            return msg.length() > 3000?msg.substring(0, 3000):msg;
        }
    }
}
