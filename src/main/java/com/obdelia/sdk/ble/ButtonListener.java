package com.obdelia.sdk.ble;

/**
 * 按键状态变化的回调（只在按下/松开切换时调用）。
 */
public interface ButtonListener {

    /**
     * @param button  变化的按键
     * @param value   按下程度，0 到 1
     * @param pressed 是否按下
     */
    void onButton(ButtonState button, float value, boolean pressed);
}
