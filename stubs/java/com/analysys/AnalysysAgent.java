/*
 * Stand-in for the Analysys analytics SDK (not served by any registry): only the members the app calls.
 * It sends nothing; it keeps what it is given so that a caller can read it back.
 */
package com.analysys;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalysysAgent {
    /** One tracked event: its name and its properties (empty when none were given). */
    public static class Event {
        public final String name;
        public final Map<String, Object> properties;

        Event(String name, Map<String, Object> properties) {
            this.name = name;
            this.properties = properties == null ? new HashMap<String, Object>() : new HashMap<>(properties);
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static final Map<String, Object> profile = new HashMap<>();
    private static final Map<String, Object> superProperties = new HashMap<>();
    private static String aliasId;
    private static int flushCount;

    public static synchronized void track(Context context, String eventName) {
        events.add(new Event(eventName, null));
    }

    public static synchronized void track(Context context, String eventName, Map<String, Object> properties) {
        events.add(new Event(eventName, properties));
    }

    public static synchronized void profileSet(Context context, Map<String, Object> properties) {
        profile.putAll(properties);
    }

    public static synchronized void profileSet(Context context, String name, Object value) {
        profile.put(name, value);
    }

    public static synchronized void alias(Context context, String aliasId, String originalId) {
        AnalysysAgent.aliasId = aliasId;
    }

    public static synchronized void registerSuperProperties(Context context, Map<String, Object> properties) {
        superProperties.putAll(properties);
    }

    public static synchronized void flush(Context context) {
        flushCount++;
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized Map<String, Object> getProfile() {
        return new HashMap<>(profile);
    }

    public static synchronized Map<String, Object> getSuperProperties() {
        return new HashMap<>(superProperties);
    }

    public static synchronized String getAlias() {
        return aliasId;
    }

    public static synchronized int getFlushCount() {
        return flushCount;
    }
}
