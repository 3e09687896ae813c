/*
 * get reads four integers from the default preferences and falls back to fixed defaults for each
 * missing key.
 */
package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 固定地址模式下的串流参数：分辨率、帧率与码率（kbps），取自默认偏好设置。
 */
public class PreferenceConfiguration {
    /**
     * These keys are package-private so StreamSettingsActivity writes under exactly the same names
     * that get reads.
     */
    static final String RES_WIDTH_PREF_STRING = "list_res_width";
    static final String RES_HEIGHT_PREF_STRING = "list_res_height";
    static final String FPS_PREF_STRING = "list_fps";
    static final String BITRATE_PREF_STRING = "seekbar_bitrate_kbps";

    private static final int DEFAULT_WIDTH = 1280;
    private static final int DEFAULT_HEIGHT = 720;
    private static final int DEFAULT_FPS = 60;
    private static final int DEFAULT_BITRATE = 10000;

    public int width;
    public int height;
    public int fps;
    public int bitrate;

    public static PreferenceConfiguration get(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        PreferenceConfiguration config = new PreferenceConfiguration();
        // getInt throws ClassCastException if a key holds a non-integer value. With nothing
        // stored, the result is 1280 by 720 at 60 fps and 10000 kbps.
        config.width = prefs.getInt(RES_WIDTH_PREF_STRING, DEFAULT_WIDTH);
        config.height = prefs.getInt(RES_HEIGHT_PREF_STRING, DEFAULT_HEIGHT);
        config.fps = prefs.getInt(FPS_PREF_STRING, DEFAULT_FPS);
        config.bitrate = prefs.getInt(BITRATE_PREF_STRING, DEFAULT_BITRATE);
        return config;
    }
}
