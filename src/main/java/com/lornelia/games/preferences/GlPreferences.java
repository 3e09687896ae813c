/*
 * Instances come only from readPreferences, which loads both values from a private preference
 * file; callers change the public fields and then call writePreferences to store them.
 */
package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录显卡渲染器名称（glRenderer）与取得它时的系统指纹（savedFingerprint），系统升级后重新探测。
 */
public class GlPreferences {
    private static final String PREF_NAME = "GlPreferences";
    private static final String KEY_RENDERER = "Renderer";
    private static final String KEY_FINGERPRINT = "Fingerprint";

    private final SharedPreferences prefs;

    /** 渲染器名称 */
    public String glRenderer;
    /** 探测时的系统指纹 */
    public String savedFingerprint;

    private GlPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** 读取 */
    public static GlPreferences readPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        GlPreferences p = new GlPreferences(prefs);
        // Both values default to "" when nothing was ever saved.
        p.glRenderer = prefs.getString(KEY_RENDERER, "");
        p.savedFingerprint = prefs.getString(KEY_FINGERPRINT, "");
        return p;
    }

    /** 保存 */
    public void writePreferences() {
        // Both fields go in one edit, so they are stored as a pair; apply writes to disk in the
        // background.
        prefs.edit().putString(KEY_RENDERER, glRenderer).putString(KEY_FINGERPRINT, savedFingerprint).apply();
    }
}
