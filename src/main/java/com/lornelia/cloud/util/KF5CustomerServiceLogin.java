/*
 * Sends a parameter map built from juid to b_2.a().c with a c_2 callback. When the response's
 * "error" value read through u.f is 0, the callback takes userToken and id from data.user and
 * passes them to t.b and t.a. Any other value sends the same map through loginKf5User, which calls
 * b_2.a().e and handles its reply the same way. The b callbacks have empty bodies, so failures
 * reported there end silently.
 */
package com.lornelia.cloud.util;

import android.support.v4.util.ArrayMap;

import com.kf5.sdk.system.d.b_2;
import com.kf5.sdk.system.e.c_2;
import com.kf5.sdk.system.g.s;
import com.kf5.sdk.system.g.t;
import com.kf5.sdk.system.g.u;
import com.sunmoon.log.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 客服登录
 */

public class KF5CustomerServiceLogin {
    public static void loginCustomService(String juid) {

        Logger.info("BY", "loginCustomService...");

        //用户登录
        Map<String, String> params = new ArrayMap<>();

        // The email entry is juid followed by the string t.j() returns. This same map object is
        // reused by the fallback, so both calls send identical parameters.
        params.put("email", juid + t.j());


        b_2.a().c(params, new c_2() {
            @Override
            public void a(String response) {

                try {

                    JSONObject rootjson = u.a(response);

                    int error = u.f(rootjson, "error");

                    if (error == 0) {

                        JSONObject data = u.c(rootjson, "data");

                        JSONObject obj = u.c(data, "user");

                        // A missing userToken or id makes getString or getInt throw JSONException,
                        // which is caught below and only printed.
                        if (obj != null) {
                            String getKF5UserToken = obj.getString("userToken");
                            int getKF5UserId = obj.getInt("id");
                            t.b(getKF5UserToken);
                            t.a(getKF5UserId);
                            Logger.info("BY", s.a("kf5_ticket_" + t.a()));

                        }

                    } else {
                        u.b(rootjson, "message");
                        // Any non-zero error retries through loginKf5User with the unchanged
                        // parameters.
                        loginKf5User(params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void b(String error) {

            }
        });
    }

    private static void loginKf5User(Map<String, String> params) {
        b_2.a().e(params, new c_2() {
            @Override
            public void a(String jsonString) {
                try {
                    JSONObject rootjson = u.a(jsonString);

                    int error = u.f(rootjson, "error");

                    if (error == 0) {
                        JSONObject data = u.c(rootjson, "data");

                        JSONObject obj = u.c(data, "user");

                        if (obj != null) {
                            String getKF5UserToken = obj.getString("userToken");
                            int getKF5UserId = obj.getInt("id");
                            t.b(getKF5UserToken);
                            t.a(getKF5UserId);
                        }
                    } else {
                        if (rootjson != null) {
                            String errorString = rootjson.getString("message");
                        }
                    }
                } catch (JSONException e) {
                    Logger.error("BY", "kf5 loginUser e = " + e.getMessage());
                }
            }

            @Override
            public void b(String error) {

            }
        });
    }
}
