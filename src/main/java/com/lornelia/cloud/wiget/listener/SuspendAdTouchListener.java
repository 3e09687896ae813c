/*
 * Follows one gesture through its down, move and up events, keeping the start point in fields
 * between calls. Moves are measured in screen coordinates from the down point. Passing the slop
 * marks the gesture as a drag, which moves the view through a clamping helper when dragging is
 * allowed. On release a non-drag is reported as a click, and a drag may animate the view to the
 * nearer side.
 */
package com.lornelia.cloud.wiget.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Touch handling of a floating ad view: a touch that moves less than the slop is a click; a longer
 * one drags the view (when draggable) inside its parent, kept below the top bound and above the
 * bottom bound, and on release snaps it to the nearer side edge (when attachToEdge is set).
 */
public class SuspendAdTouchListener implements View.OnTouchListener {

    public interface OnSuspendAdClickListener {
        void onSuspendAdClick();
    }

    private final View view;
    private final int slop;
    private OnSuspendAdClickListener clickListener;
    private boolean draggable = true;
    private boolean attachToEdge = true;
    private int topBound;
    private int bottomBound;
    private float downRawX;
    private float downRawY;
    private float downViewX;
    private float downViewY;
    private boolean dragging;

    public SuspendAdTouchListener(View view, int slop) {
        this.view = view;
        this.slop = slop;
    }

    public SuspendAdTouchListener setOnSuspendAdClickListener(OnSuspendAdClickListener listener) {
        clickListener = listener;
        return this;
    }

    public SuspendAdTouchListener setDraggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public SuspendAdTouchListener setAttachToEdge(boolean attachToEdge) {
        this.attachToEdge = attachToEdge;
        return this;
    }

    /** Keeps a dragged view at least top px below the parent's top and bottom px above its bottom. */
    public SuspendAdTouchListener setVerticalBounds(int top, int bottom) {
        topBound = top;
        bottomBound = bottom;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downViewX = view.getX();
                downViewY = view.getY();
                dragging = false;
                // Returning true claims the gesture so the later move and up events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates stay stable while the view moves under the finger,
                // whereas view-local coordinates would shift with it.
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once set, dragging stays true until up or cancel, so returning near the start is
                // still not a click. With a slop of 8, a move of 9 px on either axis starts a
                // drag.
                if (!dragging && (Math.abs(dx) > slop || Math.abs(dy) > slop)) {
                    dragging = true;
                }
                if (dragging && draggable) {
                    moveTo(downViewX + dx, downViewY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // When dragging is turned off, a move past the slop still suppresses the click,
                // but the view does not move.
                if (!dragging) {
                    if (clickListener != null) {
                        clickListener.onSuspendAdClick();
                    }
                } else if (draggable && attachToEdge && view.getParent() instanceof ViewGroup) {
                    int parentWidth = ((ViewGroup) view.getParent()).getWidth();
                    float center = view.getX() + view.getWidth() / 2f;
                    // Compares the view's centre with the parent's middle. With parent width 1080
                    // and view width 200, x 300 gives centre 400, under 540, so the view goes to
                    // 0; at x 600 the centre is 700, so it goes to 880.
                    float edgeX = center < parentWidth / 2f ? 0 : parentWidth - view.getWidth();
                    view.animate().x(edgeX).setDuration(200).start();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x, float y) {
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            x = Math.max(0, Math.min(x, parent.getWidth() - view.getWidth()));
            float maxY = parent.getHeight() - bottomBound - view.getHeight();
            // With parent height 1920, bottomBound 100, view height 200 and topBound 50, y runs
            // from 50 to 1620. When the bounds leave no room, maxY falls below topBound and y
            // stays at topBound.
            y = Math.max(topBound, Math.min(y, Math.max(topBound, maxY)));
        }
        view.setX(x);
        view.setY(y);
    }
}
