package com.lornelia.games.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录显卡渲染器名称（a）与取得它时的系统指纹（b），系统升级后重新探测。
 */
public class a_2 {
    private static final String PREF_NAME = "GlPreferences";
    private static final String KEY_RENDERER = "Renderer";
    private static final String KEY_FINGERPRINT = "Fingerprint";

    private final SharedPreferences prefs;

    /** 渲染器名称 */
    public String a;
    /** 探测时的系统指纹 */
    public String b;

    private a_2(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** 读取 */
    public static a_2 a(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        a_2 p = new a_2(prefs);
        p.a = prefs.getString(KEY_RENDERER, "");
        p.b = prefs.getString(KEY_FINGERPRINT, "");
        return p;
    }

    /** 保存 */
    public void a() {
        prefs.edit().putString(KEY_RENDERER, a).putString(KEY_FINGERPRINT, b).apply();
    }
}
