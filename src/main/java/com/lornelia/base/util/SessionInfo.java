/*
 * Global mutable statics written by the connection flow and read by the stream screen, with no
 * synchronisation.
 */
package com.lornelia.base.util;

/**
 * 当前连接会话的全局信息，由连接流程在打开串流前写入，串流界面读取。
 */
public class SessionInfo {

    /**
     * 当前会话的标识（连接的 cid）；为空表示没有会话，不记录各画质档位的延迟
     */
    public static String sessionId;

    /**
     * 为 true 时每次打开串流都重新开始记录各画质档位的延迟，不沿用本会话已缓存的数据
     */
    public static boolean isQualityCacheDisabled = false;

    private SessionInfo() {
    }
}
