/*
 * Mutable state of one gamepad control: a fixed code plus the latest value and pressed flag, which
 * setValue sets together. toString gives, for example, "BTN_A down 1.0".
 */
package com.obdelia.sdk.ble;

/**
 * 一个按键的当前状态。
 */
public class ButtonState {
    public final GamepadInput.ButtonCode code;
    /**
     * 是否按下
     */
    public boolean pressed;
    /**
     * 按下的程度，0（松开）到 1（按到底）
     */
    public float value;

    public ButtonState(GamepadInput.ButtonCode code) {
        this.code = code;
    }

    public void setValue(float value, boolean pressed) {
        this.value = value;
        this.pressed = pressed;
    }

    @Override
    public String toString() {
        return code + (pressed ? " down " : " up ") + value;
    }
}
