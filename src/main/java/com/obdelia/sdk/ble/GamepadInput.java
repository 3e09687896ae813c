/*
 * Holds only the ButtonCode enum of gamepad controls; the private constructor keeps the class
 * itself from being instantiated.
 */
package com.obdelia.sdk.ble;

/**
 * 蓝牙手柄的输入定义。
 */
public class GamepadInput {

    private GamepadInput() {
    }

    /**
     * 手柄上的按键与摇杆
     */
    public enum ButtonCode {
        /**
         * Constants keep their declaration order, so inserting a new one shifts the ordinal() of
         * every constant after it.
         */
        BTN_A,
        BTN_B,
        BTN_X,
        BTN_Y,
        BTN_LT,
        BTN_RT,
        BTN_LB,
        BTN_RB,
        BTN_THUMBL,
        BTN_THUMBR,
        BTN_SELECT,
        BTN_START,
        BTN_BACK,
        BTN_MENU,
        BTN_HOME,
        BTN_C,
        BTN_Z,
        BTN_M1,
        BTN_M2,
        BTN_M3,
        BTN_M4,
        /**
         * 十字键
         */
        DPAD_CROSS_KEY,
        /**
         * 左摇杆
         */
        DPAD_THUMBSTICK_L,
        /**
         * 右摇杆
         */
        DPAD_THUMBSTICK_R
    }
}
