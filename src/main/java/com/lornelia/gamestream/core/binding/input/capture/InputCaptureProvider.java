package com.lornelia.gamestream.core.binding.input.capture;

import android.view.MotionEvent;

/**
 * 鼠标捕获：开启后本地不显示系统光标，鼠标以相对位移的形式交给串流界面。
 * 基类不捕获任何东西，只记录开关状态。
 */
public class InputCaptureProvider {
    protected boolean isCapturing;

    public boolean isCapturingEnabled() {
        return isCapturing;
    }

    public void enableCapture() {
        isCapturing = true;
    }

    public void disableCapture() {
        isCapturing = false;
    }

    public void destory() {
        disableCapture();
    }

    public boolean eventHasRelativeMouseAxes(MotionEvent event) {
        return false;
    }

    public float getRelativeAxisX(MotionEvent event) {
        return 0;
    }

    public float getRelativeAxisY(MotionEvent event) {
        return 0;
    }
}
