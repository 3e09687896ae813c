/*
 * Hands out one Gson built when the class loads, with HTML escaping turned off so characters such
 * as < and = are written as they are.
 */
package com.lornelia.base.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 全局共用的 Gson。不转义 HTML 字符（JSON 原样交给加密和服务器），线程安全。
 */
public class GsonHelper {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
