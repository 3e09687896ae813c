/*
 * Single-method callback interface taking one int value per call.
 */
package com.obdelia.sdk.ble;

/**
 * 手柄报告类型标志变化的回调（只在变化时调用）。
 */
public interface ValueListener {

    void onValueChanged(int value);
}
