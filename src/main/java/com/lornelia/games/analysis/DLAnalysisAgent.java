package com.lornelia.games.analysis;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计埋点入口。埋点事件和用户属性只记录在本机内存里（可用 {@link #getEvents()}、
 * {@link #getProfile()} 读回），不向任何统计服务发送。
 * 记录条数有上限，超出时丢弃最早的记录。
 */
public class DLAnalysisAgent {
    private static final String TAG = "DLAnalysisAgent";

    /**
     * 最多保留的事件条数
     */
    public static final int MAX_EVENTS = 500;

    /**
     * 事件来源：行为分析
     */
    public static final String SOURCE_ANALYSYS = "analysys";
    /**
     * 事件来源：计数事件
     */
    public static final String SOURCE_UMENG = "umeng";

    private static volatile DLAnalysisAgent sInstance;

    private final List<Event> mEvents = new ArrayList<>();
    private final Map<String, Object> mProfile = new LinkedHashMap<>();
    private int mFlushCount = 0;

    private DLAnalysisAgent() {
    }

    public static DLAnalysisAgent getInstance() {
        if (sInstance == null) {
            synchronized (DLAnalysisAgent.class) {
                if (sInstance == null) {
                    sInstance = new DLAnalysisAgent();
                }
            }
        }
        return sInstance;
    }

    /**
     * 记录一个行为事件
     */
    public void AnalysysTrack(Context context, String eventName) {
        AnalysysTrack(context, eventName, null);
    }

    /**
     * 记录一个带属性的行为事件，属性被复制保存
     */
    public void AnalysysTrack(Context context, String eventName, Map<String, Object> properties) {
        record(new Event(SOURCE_ANALYSYS, eventName, properties));
    }

    /**
     * 记录一个计数事件
     */
    public void UMMobclickAgentOnEvent(Context context, String eventId) {
        record(new Event(SOURCE_UMENG, eventId, null));
    }

    /**
     * 设置用户属性（同名覆盖）
     */
    public void AnalysysProfileSet(Context context, Map<String, Object> properties) {
        if (properties == null) {
            return;
        }
        synchronized (this) {
            mProfile.putAll(properties);
        }
        Log.d(TAG, "profile set: " + properties);
    }

    /**
     * 没有可发送的目的地，只记下调用次数
     */
    public void AnalysysFlush(Context context) {
        synchronized (this) {
            mFlushCount++;
        }
    }

    private void record(Event event) {
        synchronized (this) {
            if (mEvents.size() >= MAX_EVENTS) {
                mEvents.remove(0);
            }
            mEvents.add(event);
        }
        Log.d(TAG, event.toString());
    }

    /**
     * 已记录的事件（按时间先后），返回副本
     */
    public synchronized List<Event> getEvents() {
        return new ArrayList<>(mEvents);
    }

    /**
     * 名为 name 的事件（按时间先后）
     */
    public synchronized List<Event> getEvents(String name) {
        List<Event> result = new ArrayList<>();
        for (Event event : mEvents) {
            if (event.getName() != null && event.getName().equals(name)) {
                result.add(event);
            }
        }
        return result;
    }

    /**
     * 当前的用户属性，返回副本
     */
    public synchronized Map<String, Object> getProfile() {
        return new HashMap<>(mProfile);
    }

    public synchronized int getFlushCount() {
        return mFlushCount;
    }

    /**
     * 清空记录
     */
    public synchronized void clear() {
        mEvents.clear();
        mProfile.clear();
        mFlushCount = 0;
    }

    /**
     * 一条埋点记录
     */
    public static class Event {
        private final String source;
        private final String name;
        private final Map<String, Object> properties;
        private final long time;

        Event(String source, String name, Map<String, Object> properties) {
            this.source = source;
            this.name = name;
            this.properties = properties == null
                    ? Collections.<String, Object>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(properties));
            this.time = System.currentTimeMillis();
        }

        public String getSource() {
            return source;
        }

        public String getName() {
            return name;
        }

        public Map<String, Object> getProperties() {
            return properties;
        }

        public long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return source + " event " + name + " " + properties;
        }
    }
}
