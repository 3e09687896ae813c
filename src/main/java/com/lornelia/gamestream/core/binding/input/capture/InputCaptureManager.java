package com.lornelia.gamestream.core.binding.input.capture;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.base.communication.nvstream.packet.MouseButtonPacket;
import com.lornelia.gamestream.core.binding.input.evdev.EvDevListener;

/**
 * 选择鼠标捕获方式：Android 8.0 起用系统的指针捕获，更早的系统不捕获。
 */
public class InputCaptureManager {

    private InputCaptureManager() {
    }

    public static InputCaptureProvider getInputCaptureProvider(Activity activity, EvDevListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new PointerCaptureProvider(activity, listener);
        }
        return new InputCaptureProvider();
    }

    /**
     * 系统指针捕获：被捕获的鼠标事件带相对位移，按键与滚轮直接转给 EvDevListener。
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static class PointerCaptureProvider extends InputCaptureProvider
            implements View.OnCapturedPointerListener {
        private final View targetView;
        private final EvDevListener listener;
        private int buttonState;

        PointerCaptureProvider(Activity activity, EvDevListener listener) {
            this.targetView = activity.getWindow().getDecorView();
            this.listener = listener;
            targetView.setOnCapturedPointerListener(this);
        }

        @Override
        public void enableCapture() {
            super.enableCapture();
            targetView.requestPointerCapture();
        }

        @Override
        public void disableCapture() {
            super.disableCapture();
            targetView.releasePointerCapture();
        }

        @Override
        public void destory() {
            super.destory();
            targetView.setOnCapturedPointerListener(null);
        }

        @Override
        public boolean eventHasRelativeMouseAxes(MotionEvent event) {
            return event.getSource() == InputDevice.SOURCE_MOUSE_RELATIVE;
        }

        @Override
        public float getRelativeAxisX(MotionEvent event) {
            return event.getX();
        }

        @Override
        public float getRelativeAxisY(MotionEvent event) {
            return event.getY();
        }

        @Override
        public boolean onCapturedPointer(View view, MotionEvent event) {
            int changed = event.getButtonState() ^ buttonState;
            buttonState = event.getButtonState();
            report(changed, MotionEvent.BUTTON_PRIMARY, MouseButtonPacket.BUTTON_LEFT);
            report(changed, MotionEvent.BUTTON_TERTIARY, MouseButtonPacket.BUTTON_MIDDLE);
            report(changed, MotionEvent.BUTTON_SECONDARY, MouseButtonPacket.BUTTON_RIGHT);
            if (event.getActionMasked() == MotionEvent.ACTION_SCROLL) {
                float v = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                if (v != 0) {
                    listener.mouseScroll((byte) (v > 0 ? 1 : -1));
                }
            } else if (event.getX() != 0 || event.getY() != 0) {
                listener.mouseMove((int) event.getX(), (int) event.getY());
            }
            return true;
        }

        private void report(int changed, int mask, int button) {
            if ((changed & mask) != 0) {
                listener.mouseButtonEvent(button, (buttonState & mask) != 0);
            }
        }
    }
}
