package com.lornelia.gamestream.core.binding.input.evdev;

/**
 * 捕获到的外接鼠标/键盘的原始输入。
 */
public interface EvDevListener {
    int BUTTON_LEFT = 1;
    int BUTTON_MIDDLE = 2;
    int BUTTON_RIGHT = 3;

    /**
     * 鼠标相对移动
     */
    void mouseMove(int deltaX, int deltaY);

    /**
     * 鼠标按键
     *
     * @param buttonId {@link #BUTTON_LEFT}、{@link #BUTTON_MIDDLE} 或 {@link #BUTTON_RIGHT}
     * @param down     true 按下
     */
    void mouseButtonEvent(int buttonId, boolean down);

    /**
     * 滚轮：正数向上，负数向下
     */
    void mouseScroll(byte amount);

    /**
     * 键盘按键
     *
     * @param keyCode Android 键码
     */
    void keyboardEvent(boolean buttonDown, short keyCode);
}
