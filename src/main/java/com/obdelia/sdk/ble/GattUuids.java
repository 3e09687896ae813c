/*
 * UUIDs of the gamepad's GATT service, characteristics and descriptor, plus the device name
 * string. The 16-bit ids 0x2902, 0x180A and 0x2A26 are written out on the Bluetooth base UUID
 * 0000xxxx-0000-1000-8000-00805f9b34fb, which is why they share that tail.
 */
package com.obdelia.sdk.ble;

import java.util.UUID;

/**
 * 蓝牙手柄的 GATT 服务与特征值。
 * 数据通道为串口透传服务：手柄经 TX 特征值通知上报输入，客户端向 RX 特征值写入保活指令。
 */
public class GattUuids {

    /**
     * 串口透传服务
     */
    public static final UUID RX_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * 客户端写入（保活指令）
     */
    public static final UUID RX_CHARACTERISTIC = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * 手柄通知（输入报告）
     */
    public static final UUID TX_CHARACTERISTIC = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * 打开通知用的客户端配置描述符（0x2902）
     */
    public static final UUID CLIENT_CONFIG_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * 设备信息服务（0x180A）
     */
    public static final UUID VERSION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    /**
     * 固件版本字符串（0x2A26）
     */
    public static final UUID VERSION_CHARACTERISTIC = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    /**
     * 支持的手柄类型名
     */
    public static final String DEVICE_NAME = "BLE Gamepad";

    /**
     * Private constructor: only the constants are used, and no instance is ever made.
     */
    private GattUuids() {
    }
}
