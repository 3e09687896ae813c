/*
 * Stand-in for the Analysys analytics SDK (not served by any registry): only the members the app calls.
 * It takes what it is given and sends nothing.
 */
package com.analysys;

import android.content.Context;

import java.util.Map;

public class AnalysysAgent {

    public static void track(Context context, String eventName) {
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
    }

    public static void profileSet(Context context, Map<String, Object> properties) {
    }

    public static void profileSet(Context context, String name, Object value) {
    }

    public static void alias(Context context, String aliasId, String originalId) {
    }

    public static void registerSuperProperties(Context context, Map<String, Object> properties) {
    }

    public static void flush(Context context) {
    }
}
