package com.lornelia.base.util.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 串流模块的小型持久缓存：字符串与对象（Gson 序列化）按键存入应用私有的偏好文件。
 * 先 a(Context) 初始化，再经 a() 取得实例。
 */
public class h {
    private static final String FILE = "dl_gs_cache";
    private static h sInstance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private h(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /** 初始化 */
    public static synchronized void a(Context context) {
        if (sInstance == null) {
            sInstance = new h(context);
        }
    }

    /** 实例；未初始化时为 null */
    public static h a() {
        return sInstance;
    }

    /** 存字符串 */
    public void a(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /** 取字符串，没有则为 null */
    public String a(String key) {
        return prefs.getString(key, null);
    }

    /** 按类型存对象 */
    public void a(String key, Object value, Type type) {
        prefs.edit().putString(key, gson.toJson(value, type)).apply();
    }

    /** 按类型取对象，没有或无法解析则为 null */
    public Object a(String key, Type type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
