package com.obdelia.sdk.ble;

/**
 * 手柄连接状态的回调。
 */
public interface ConnectionListener {

    /**
     * 连接状态变化
     *
     * @param isConnected true 已连接
     */
    void valueChangedHandler(boolean isConnected);

    /**
     * 读到手柄固件版本
     */
    void value_Gamepad_Version(String version);
}
