// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent, 6.x API): it keeps what it is
// given so that a caller can read it back, and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static final List<Map<String, String>> eventParams =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private static String profileId;
    private static UMAnalyticsConfig config;
    private static String resumed;

    public static class UMAnalyticsConfig {
        public final String appKey;
        public final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig value) {
        config = value;
    }

    public static UMAnalyticsConfig getConfig() {
        return config;
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        events.add(eventId);
        eventParams.add(map == null ? new HashMap<String, String>() : new HashMap<String, String>(map));
    }

    /** Event ids in the order they were given. */
    public static List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public static List<Map<String, String>> getEventParams() {
        return new ArrayList<Map<String, String>>(eventParams);
    }

    public static void onProfileSignIn(String id) {
        profileId = id;
    }

    public static void onProfileSignOff() {
        profileId = null;
    }

    public static String getProfileId() {
        return profileId;
    }

    public static void onResume(Context context) {
        resumed = context.getClass().getName();
    }

    public static void onPause(Context context) {
        resumed = null;
    }

    /** The screen between onResume and onPause, or null. */
    public static String getResumed() {
        return resumed;
    }
}
