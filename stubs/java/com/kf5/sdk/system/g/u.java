// Stand-in for the KF5 help-desk SDK's JSON helpers (obfuscated name in the code; SDK not served).
package com.kf5.sdk.system.g;

import org.json.JSONException;
import org.json.JSONObject;

public class u {
    public static JSONObject a(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static String b(JSONObject obj, String key) {
        return obj == null ? null : obj.optString(key, null);
    }

    public static JSONObject c(JSONObject obj, String key) {
        return obj == null ? null : obj.optJSONObject(key);
    }

    public static int f(JSONObject obj, String key) {
        return obj == null ? -1 : obj.optInt(key, -1);
    }
}
