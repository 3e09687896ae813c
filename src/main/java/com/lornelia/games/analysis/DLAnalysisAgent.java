/*
 * A process-wide singleton for analytics calls: getInstance creates it lazily, and each tracking
 * or profile method only writes one debug line under the tag "DLAnalysisAgent", ignoring the
 * context it is given.
 */
package com.lornelia.games.analysis;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * 统计埋点入口。埋点事件和用户属性只写进日志，不向任何统计服务发送。
 */
public class DLAnalysisAgent {
    private static final String TAG = "DLAnalysisAgent";

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly built instance.
     */
    private static volatile DLAnalysisAgent sInstance;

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
        // Passes null properties, so the log line ends in "null".
        AnalysysTrack(context, eventName, null);
    }

    /**
     * 记录一个带属性的行为事件
     */
    public void AnalysysTrack(Context context, String eventName, Map<String, Object> properties) {
        // String concatenation calls the map's toString, so the whole property map is printed on
        // one line.
        Log.d(TAG, "analysys event " + eventName + " " + properties);
    }

    /**
     * 记录一个计数事件
     */
    public void UMMobclickAgentOnEvent(Context context, String eventId) {
        Log.d(TAG, "umeng event " + eventId);
    }

    /**
     * 设置用户属性
     */
    public void AnalysysProfileSet(Context context, Map<String, Object> properties) {
        Log.d(TAG, "profile set: " + properties);
    }

    /**
     * 没有可发送的目的地
     */
    public void AnalysysFlush(Context context) {
    }
}
