/*
 * Sends each experience-flow request on a new thread, then posts parsing and the listener calls to
 * the main looper, so listeners run on the UI thread. Both requests send the stored user_name as
 * uname. parse turns the reply text into the response class, or into null for an empty or
 * malformed reply, and a null result selects the failure callback. On success each listener gets
 * two calls in order: first the raw text, then the parsed object.
 */
package com.lornelia.phonepc.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.lornelia.base.components.AppInfo;
import com.lornelia.phonepc.api.listener.OnGetExperienceBannerDataListener;
import com.lornelia.phonepc.api.listener.OnGetUserStateListener;
import com.lornelia.phonepc.io.experienceprocess.GetBannerRes;
import com.lornelia.phonepc.io.experienceprocess.GetUserStateRes;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.PhonePcPrefs;

/**
 * 体验流程的请求：在子线程中发出，应答在主线程中交给监听者。
 */
public class SiteApi {
    /**
     * Bound to the main looper, so a Runnable posted here runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Gson GSON = new Gson();

    private static String user() {
        return PhonePcPrefs.getString("user_name", AppInfo.getContext());
    }

    public static void getExperienceBanner(final OnGetExperienceBannerDataListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The post runs on the worker thread. Only the final text string is handed across
                // to the main thread.
                final String text = CommonUtils.post("phonepc/experience/banner", "uname", user());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        GetBannerRes res = parse(text, GetBannerRes.class);
                        if (res == null) {
                            // The failure callback also receives the raw text, which can be null,
                            // empty or malformed, because parse returns null in all three cases.
                            listener.OnGetBannerDataFaild(text);
                        } else {
                            listener.OnGetBannerDataSuccess(text);
                            listener.OnGetBannerDataSuccess(res);
                        }
                    }
                });
            }
        }).start();
    }

    public static void getUserStatus(final OnGetUserStateListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = CommonUtils.post("phonepc/experience/userstate", "uname", user());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        GetUserStateRes res = parse(text, GetUserStateRes.class);
                        if (res == null) {
                            listener.OnGetUserStateFailed(text);
                        } else {
                            listener.OnGetUserStateSuccess(text);
                            listener.OnGetUserStateSuccess(res);
                        }
                    }
                });
            }
        }).start();
    }

    private static <T> T parse(String text, Class<T> type) {
        // Null and empty text both count as no reply. Malformed JSON is caught below, so every bad
        // reply ends as null rather than as an exception on the main thread.
        if (text == null || text.equals("")) {
            return null;
        }
        try {
            return GSON.fromJson(text, type);
        } catch (Exception e) {
            return null;
        }
    }
}
