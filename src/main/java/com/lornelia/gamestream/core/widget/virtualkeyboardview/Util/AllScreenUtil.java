/*
 * Reports whether the device's physical display is elongated, its long side at least 1.97 times
 * its short side, and caches the answer in two static flags so the display is measured at most
 * once per process.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

/**
 *
 * Describe:  判断是否是全面屏
 */

public class AllScreenUtil {

    private static volatile boolean mHasCheckAllScreen;

    private static volatile boolean mIsAllScreenDevice;

    /**
     * 判断是否是全面屏幕
     */
    public static boolean isAllScreenDevice(Context context) {
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The flag is set before measuring, so later calls return the cached result, including the
        // false left by the early return below.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            // Orientation is normalised so the ratio is always long over short: 1080x2340 gives
            // 2.17 and counts, while 1080x1920 gives 1.78 and does not.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }
}
