package com.obdelia.sdk.ble;

/**
 * 摇杆原始位置的回调（0 到 255，128 为中心）。
 */
public interface StickRawListener {

    void onRawStick(StickState stick, int x, int y);
}
