/*
 * A holder for string constants shared across modules; it cannot be instantiated.
 */
package com.lornelia.base.util;

/**
 * 各模块共用的常量。
 */
public class Constants {

    /**
     * 各画质档位高延迟时长缓存的键前缀（缓存键 = 本键 + "dlQualityDelayTime"）
     */
    public static final String QUALITY_KEY = "dlQuality";

    private Constants() {
    }
}
