/*
 * Returns true when under 500 ms have passed since the last accepted click; rejected clicks leave
 * that time unchanged, and all callers share it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

/**
 *
 * Describe: 防止快速点击
 */

public class FastClickUtil {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
