/*
 * Mutable record of one key change from the gamepad's key-and-mouse report. The no-argument
 * constructor leaves key code 0 and both flags false, and the setters fill the fields in.
 */
package com.obdelia.sdk.ble;

/**
 * 手柄键鼠报告里的一次按键变化。
 */
public class KeyEvent2 {
    /**
     * 手柄报告里的键码（HID 用法码；鼠标键和滚轮为 100 以上的扩展码）
     */
    private int keyCode;
    /**
     * true 按下，false 松开
     */
    private boolean pressed;
    /**
     * true 键盘按键，false 鼠标按键/滚轮
     */
    private boolean keyboardKey;

    public KeyEvent2() {
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    public void setKeyboardKey(boolean keyboardKey) {
        this.keyboardKey = keyboardKey;
    }

    @Override
    public String toString() {
        // Lists all three fields, for logging.
        return "KeyEvent2{keyCode=" + keyCode + ", pressed=" + pressed + ", keyboardKey=" + keyboardKey + "}";
    }
}
