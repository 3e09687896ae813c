package com.lornelia.gamestream.core.binding.input;

import android.view.View;

import com.lornelia.base.communication.nvstream.ControlConnection;
import com.lornelia.base.communication.nvstream.packet.MouseButtonPacket;

/**
 * 一根手指的触摸轨迹：拖动移动主机光标，轻点发出一次点击（第一根手指左键，第二根手指右键）。
 */
public class TouchContext {
    /** 移动超过这个距离（像素）就不再算轻点 */
    private static final int TAP_MOVEMENT_THRESHOLD = 20;
    /** 按下到抬起不超过这个时间（毫秒）才算轻点 */
    private static final int TAP_TIME_THRESHOLD = 250;

    private final ControlConnection conn;
    private final int actionIndex;
    private final int referenceWidth;
    private final int referenceHeight;
    private final View targetView;

    private int originalTouchX;
    private int originalTouchY;
    private long originalTouchTime;
    private boolean cancelled;
    private boolean confirmedMove;

    public TouchContext(ControlConnection conn, int actionIndex, int referenceWidth, int referenceHeight, View view) {
        this.conn = conn;
        this.actionIndex = actionIndex;
        this.referenceWidth = referenceWidth;
        this.referenceHeight = referenceHeight;
        this.targetView = view;
    }

    public int getActionIndex() {
        return actionIndex;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancelTouch() {
        cancelled = true;
    }

    public boolean touchDownEvent(int eventX, int eventY) {
        originalTouchX = eventX;
        originalTouchY = eventY;
        originalTouchTime = System.currentTimeMillis();
        cancelled = false;
        confirmedMove = false;
        return true;
    }

    private boolean isTap(int eventX, int eventY) {
        int dx = Math.abs(eventX - originalTouchX);
        int dy = Math.abs(eventY - originalTouchY);
        return !confirmedMove && dx <= TAP_MOVEMENT_THRESHOLD && dy <= TAP_MOVEMENT_THRESHOLD
                && System.currentTimeMillis() - originalTouchTime <= TAP_TIME_THRESHOLD;
    }

    private byte getMouseButtonIndex() {
        return actionIndex == 1 ? MouseButtonPacket.BUTTON_RIGHT : MouseButtonPacket.BUTTON_LEFT;
    }

    public void touchUpEvent(int eventX, int eventY) {
        if (cancelled) {
            return;
        }
        if (isTap(eventX, eventY)) {
            // 在光标当前所在的位置点击
            byte button = getMouseButtonIndex();
            conn.sendMouseButtonDown(button, -1, -1);
            conn.sendMouseButtonUp(button, -1, -1);
        }
    }

    /**
     * @param hostX 光标在主机画面上的位置
     * @param deltaX 本次的相对位移
     */
    public boolean touchMoveEvent(int eventX, int eventY, int hostX, int hostY, float deltaX, float deltaY) {
        if (cancelled) {
            return true;
        }
        if (Math.abs(eventX - originalTouchX) > TAP_MOVEMENT_THRESHOLD
                || Math.abs(eventY - originalTouchY) > TAP_MOVEMENT_THRESHOLD) {
            confirmedMove = true;
        }
        // 只有第一根手指移动光标
        if (actionIndex == 0 && confirmedMove) {
            conn.sendMousePosition(hostX, hostY, 8, false, deltaX, deltaY);
        }
        return true;
    }
}
