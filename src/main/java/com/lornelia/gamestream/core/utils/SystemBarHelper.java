/*
 * Static helpers that switch the status bar to dark icons and paint it a color darkened by a black
 * overlay. Each helper returns without change below the API level it needs.
 */
package com.lornelia.gamestream.core.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色与深色文字。
 */
public class SystemBarHelper {

    private SystemBarHelper() {
    }

    /**
     * 状态栏文字和图标改为深色（用于浅色状态栏），API 23 起有效。
     */
    public static void setStatusBarDarkMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // ORs in the light-status-bar flag so other system UI flags already set stay set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 状态栏染成 color，再盖一层透明度为 alpha（0..1）的黑色；alpha 为 0 时就是 color 本身。
     */
    public static void tintStatusBar(Activity activity, int color, float alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the bar is not translucent and the window draws
        // system bar backgrounds, hence both flag changes first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(blend(color, alpha));
    }

    private static int blend(int color, float alpha) {
        // Alpha is clamped to 0..1 and each channel keeps the rest, so 0x3366CC at 0.2 becomes red
        // 40, green 81, blue 163, truncated.
        float keep = 1f - Math.max(0f, Math.min(1f, alpha));
        int r = (int) (Color.red(color) * keep);
        int g = (int) (Color.green(color) * keep);
        int b = (int) (Color.blue(color) * keep);
        // The input color's own alpha is dropped; the result is always opaque.
        return Color.argb(255, r, g, b);
    }
}
