/*
 * A click listener base class that passes a click to onNoDoubleClick only when at least 800 ms
 * have passed since the last click it let through.
 */
package com.lornelia.gamestream.core.utils;

import android.view.View;

/**
 * 防止重复点击的点击监听：距上一次有效点击不足 {@link #MIN_CLICK_DELAY_TIME} 毫秒的点击被忽略。
 */
public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    /**
     * 两次有效点击的最小间隔（毫秒）
     */
    public static final int MIN_CLICK_DELAY_TIME = 800;

    /**
     * Zero means no click has been accepted yet, so the first click always passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot block or release clicks.
        long currentTime = android.os.SystemClock.elapsedRealtime();
        // Ignored clicks do not move the timer: taps at 1000, 1500 and 1900 ms run at 1000 and
        // 1900 only, since 1900 is 900 ms after the last accepted tap.
        if (lastClickTime == 0 || currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
