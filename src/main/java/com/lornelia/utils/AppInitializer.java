/*
 * Reads and acts on the extras of the Intent that starts the crash screen. The EXTRA_ keys name
 * the stack trace, the activity class to restart, the CrashAction and a switch for showing
 * details. Each getter falls back to a default when its extra is missing or has the wrong type.
 * restartApp starts the given intent in a fresh task and then hands over to runCrashAction, which
 * finishes the screen and, unless the action is FINISH_ONLY, ends the process.
 */
package com.lornelia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 程序崩溃时 DefaultErrorActivity 的数据：崩溃信息、要重启的界面和关闭时的动作都放在启动它的 Intent 里。
 */
public class AppInitializer {
    public static final String EXTRA_STACK_TRACE = "com.lornelia.utils.EXTRA_STACK_TRACE";
    public static final String EXTRA_RESTART_ACTIVITY = "com.lornelia.utils.EXTRA_RESTART_ACTIVITY";
    public static final String EXTRA_CRASH_ACTION = "com.lornelia.utils.EXTRA_CRASH_ACTION";
    public static final String EXTRA_SHOW_DETAILS = "com.lornelia.utils.EXTRA_SHOW_DETAILS";

    /** 错误页上“关闭”“重启”之后做什么。 */
    public enum CrashAction implements Serializable {
        /** 结束进程。 */
        CLOSE,
        /** 只关闭错误页。 */
        FINISH_ONLY
    }

    /** 崩溃信息：应用版本、系统版本和调用栈；同时记入日志。 */
    public static String getCrashDetails(Context context, Intent intent) {
        String stack = intent.getStringExtra(EXTRA_STACK_TRACE);
        String details = "Build version: " + com.lornelia.phonepc.BuildConfig.VERSION_NAME + "\n"
                + "Device: " + android.os.Build.MODEL + " (Android " + android.os.Build.VERSION.RELEASE + ")\n\n"
                + "Stack trace:\n" + (stack == null ? "" : stack);
        LogUtils.e("AppInitializer", details);
        return details;
    }

    @SuppressWarnings("unchecked")
    public static Class<? extends Activity> getRestartActivity(Intent intent) {
        Serializable value = intent.getSerializableExtra(EXTRA_RESTART_ACTIVITY);
        // Checks both that the extra is a Class and that it extends Activity. Any other value
        // returns null instead of failing at the cast.
        if (value instanceof Class && Activity.class.isAssignableFrom((Class<?>) value)) {
            return (Class<? extends Activity>) value;
        }
        return null;
    }

    public static CrashAction getCrashAction(Intent intent) {
        Serializable value = intent.getSerializableExtra(EXTRA_CRASH_ACTION);
        // A missing or wrong-type extra falls back to CLOSE, so by default the process is ended.
        return value instanceof CrashAction ? (CrashAction) value : CrashAction.CLOSE;
    }

    /** 是否在错误页上给出“详细信息”。 */
    public static boolean hasDetails(Intent intent) {
        // Details are shown by default, but only when a stack trace is present. With no trace,
        // this returns false whatever the switch says.
        return intent.getBooleanExtra(EXTRA_SHOW_DETAILS, true) && intent.getStringExtra(EXTRA_STACK_TRACE) != null;
    }

    /** 在新的任务中重新打开 intent 指向的界面，然后按 action 收尾。 */
    public static void restartApp(Activity activity, Intent intent, CrashAction action) {
        // CLEAR_TASK removes the existing task so the restarted screen stands alone. It only takes
        // effect together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        runCrashAction(activity, action);
    }

    public static void runCrashAction(Activity activity, CrashAction action) {
        activity.finish();
        // Only FINISH_ONLY stops here. Every other action, including a null action, goes on to
        // kill the process and exit with status 10.
        if (action != CrashAction.FINISH_ONLY) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }
}
