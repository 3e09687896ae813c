// Stand-in for the KF5 help-desk SDK's request manager (obfuscated name in the code; SDK not served).
// It contacts nothing: it plays the help desk itself, with its own users by e-mail. Logging in an
// unknown e-mail answers error 1; creating one answers the new user (id and token), as the desk would.
package com.kf5.sdk.system.d;

import com.kf5.sdk.system.e.c_2;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class b_2 {
    private static final b_2 INSTANCE = new b_2();
    private final Map<String, JSONObject> users = new HashMap<>();
    private Map<String, String> lastParams;

    public static b_2 a() {
        return INSTANCE;
    }

    /** Logs a help-desk user in. */
    public void c(Map<String, String> params, c_2 callback) {
        String email = keep(params);
        JSONObject user;
        synchronized (this) {
            user = users.get(email);
        }
        answer(callback, user, "用户不存在");
    }

    /** Creates a help-desk user (or answers the one that has this e-mail). */
    public void e(Map<String, String> params, c_2 callback) {
        String email = keep(params);
        JSONObject user = null;
        if (email != null && email.contains("@")) {
            synchronized (this) {
                user = users.get(email);
                if (user == null) {
                    user = new JSONObject();
                    try {
                        user.put("id", 10000 + users.size() + 1);
                        user.put("email", email);
                        user.put("userToken", UUID.randomUUID().toString().replace("-", ""));
                    } catch (JSONException ignored) {
                    }
                    users.put(email, user);
                }
            }
        }
        answer(callback, user, "邮箱格式不正确");
    }

    public synchronized Map<String, String> getLastParams() {
        return lastParams;
    }

    private synchronized String keep(Map<String, String> params) {
        lastParams = params == null ? null : new HashMap<>(params);
        return params == null ? null : params.get("email");
    }

    private static void answer(c_2 callback, JSONObject user, String error) {
        if (callback == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject();
            if (user == null) {
                root.put("error", 1);
                root.put("message", error);
            } else {
                root.put("error", 0);
                root.put("data", new JSONObject().put("user", user));
            }
            callback.a(root.toString());
        } catch (JSONException e) {
            callback.b(e.getMessage());
        }
    }
}
