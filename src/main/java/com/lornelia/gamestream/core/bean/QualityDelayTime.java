/*
 * Pairs a gear value with a time; time is set by the only constructor, so its -1 initializer is
 * always overwritten.
 */
package com.lornelia.gamestream.core.bean;

/**
 * 档位与延迟绑定
 */

public class QualityDelayTime implements INoProguard {
    private int gear;
    private long time = -1;

    public QualityDelayTime(int gear, long time) {
        this.gear = gear;
        this.time = time;
    }

    public int getGear() {
        return gear;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
