/*
 * Single-method callback delivering the left and right trigger values together.
 */
package com.obdelia.sdk.ble;

/**
 * 扳机原始值的回调（0 到 255）。
 */
public interface TriggerListener {

    void onTrigger(int leftTrigger, int rightTrigger);
}
