/*
 * Vibrates the device on key presses through one shared instance, created with double-checked
 * locking on a volatile field. keyVibrator fires a 30 ms pulse only while the static
 * VKEY_ENABLE_VIBRATOR switch, false by default, is on. vibrator makes the actual call and ignores
 * null contexts and durations of zero or less.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.Util;

import android.content.Context;
import android.os.Vibrator;

/**
 *
 * Describe: 实现单例按键震动
 */

public class VibratorUtil {
    private static volatile VibratorUtil INSTANCE;
    /**
     * 按键震动开关
     */
    public static boolean VKEY_ENABLE_VIBRATOR;

    public static VibratorUtil getInstance() {
        if (INSTANCE == null) {
            synchronized (VibratorUtil.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VibratorUtil();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 按键震动
     */
    public void keyVibrator(Context mContext) {
        if (mContext == null) {
            return;
        }
        if (VKEY_ENABLE_VIBRATOR) {
            vibrator(mContext, 30L);
        }
    }

    /**
     * 震动milliseconds毫秒
     */
    public void vibrator(Context mContext, long milliseconds) {
        if (mContext == null) {
            return;
        }
        if (milliseconds > 0) {
            Vibrator vib = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(milliseconds);
        }
    }
}
