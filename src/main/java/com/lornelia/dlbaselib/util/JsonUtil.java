package com.lornelia.dlbaselib.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON text to and from objects (Gson).
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** null when the text is null or not valid JSON of that class. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
