package com.lornelia.gamestream.core.binding.input;

/**
 * 用手柄摇杆模拟鼠标时，ControllerHandler 通过它移动鼠标。
 */
public interface EmulateMouseEventListener {

    /**
     * 鼠标相对移动（未乘鼠标速度）
     */
    void emulateMouseMove(float deltaX, float deltaY);
}
