/*
 * Single-method callback interface taking three int values for each motion event.
 */
package com.obdelia.sdk.ble;

/**
 * 手柄体感/鼠标移动数据的回调，三个字节按报告原样给出。
 */
public interface MotionListener {

    void motionEventHandler(int x, int y, int z);
}
