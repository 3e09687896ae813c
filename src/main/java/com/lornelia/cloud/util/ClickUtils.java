package com.lornelia.cloud.util;

import android.os.SystemClock;

/**
 * Guards against repeated taps. Every check records the time it was made, so the checks also tell
 * whether the user touched something a moment ago.
 */
public class ClickUtils {

    /** Taps closer together than this count as one. */
    private static final long FAST_CLICK_INTERVAL_MS = 500;
    /** Refreshes closer together than this are dropped. */
    private static final long SLOW_REPEAT_INTERVAL_MS = 2000;
    /** Background work waits while the user acted within this time. */
    private static final long RECENT_ACTION_INTERVAL_MS = 3000;

    private static long lastClickTime;
    private static long lastSlowClickTime;
    private static long lastActionTime;

    private ClickUtils() {
    }

    /** True when the previous tap was less than 500 ms ago; that tap should be ignored. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        lastActionTime = now;
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_INTERVAL_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    /** True when the previous slow action (e.g. a pull-to-refresh) was less than 2 s ago. */
    public static synchronized boolean isSlowRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        lastActionTime = now;
        boolean repeat = lastSlowClickTime != 0 && now - lastSlowClickTime < SLOW_REPEAT_INTERVAL_MS;
        if (!repeat) {
            lastSlowClickTime = now;
        }
        return repeat;
    }

    /** True when the user tapped something within the last 3 s. Records nothing. */
    public static synchronized boolean isRecentActionClick() {
        return lastActionTime != 0
                && SystemClock.elapsedRealtime() - lastActionTime < RECENT_ACTION_INTERVAL_MS;
    }
}
