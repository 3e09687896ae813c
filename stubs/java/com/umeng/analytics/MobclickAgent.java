// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent, 6.x API): it takes what it
// is given and sends nothing anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channel) {
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig value) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
