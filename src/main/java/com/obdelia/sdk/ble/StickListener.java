/*
 * Single-method callback delivering a StickState together with two float coordinates.
 */
package com.obdelia.sdk.ble;

/**
 * 摇杆位置的回调（已去除死区并归一化到 -1 到 1）。
 */
public interface StickListener {

    void onStick(StickState stick, float x, float y);
}
