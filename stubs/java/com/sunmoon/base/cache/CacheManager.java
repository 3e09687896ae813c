// Stand-in for the vendor cache com.sunmoon.base.cache.CacheManager (not served by any registry):
// JSON values (Gson) kept in one SharedPreferences file.
package com.sunmoon.base.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class CacheManager {
    private static CacheManager instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private CacheManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("cache_manager", Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        instance = new CacheManager(context);
    }

    public static CacheManager getInstance() {
        return instance;
    }

    public void put(String key, Object value, Type type) {
        prefs.edit().putString(key, value == null ? null : gson.toJson(value, type)).apply();
    }

    public <T> T get(String key, Type type) {
        String json = prefs.getString(key, null);
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public boolean remove(String key) {
        boolean had = prefs.contains(key);
        prefs.edit().remove(key).apply();
        return had;
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
