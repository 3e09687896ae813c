/*
 * Gives a millisecond count from System.nanoTime, good only for measuring intervals inside this
 * process.
 */
package com.lornelia.gamestream.core.utils;

/**
 * 时间工具。
 */
public class TimeHelper {

    private TimeHelper() {
    }

    /**
     * 单调递增的毫秒数，不受系统时间修改影响，只用于计算时间差。
     */
    public static long getMonotonicMillis() {
        // Integer division truncates, so 1,999,999 ns reads as 1 ms.
        return System.nanoTime() / 1000000L;
    }
}
