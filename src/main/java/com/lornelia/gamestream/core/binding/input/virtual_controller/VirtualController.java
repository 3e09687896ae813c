/*
 * Draws four square A/B/X/Y touch buttons in a diamond at the bottom-right of a FrameLayout and
 * keeps their state in one bitmask. A touch down on a button sets its bit, and an up or cancel
 * clears it. After every change the whole mask is sent over the ControlConnection. The buttons
 * only exist after refreshLayout is called, and each call first removes the buttons it placed
 * before.
 */
package com.lornelia.gamestream.core.binding.input.virtual_controller;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.ControlConnection;
import com.lornelia.base.communication.nvstream.packet.ControllerButtons;

import java.util.ArrayList;
import java.util.List;

/**
 * 屏幕上的虚拟手柄按键（A、B、X、Y），按下抬起即发送手柄状态。
 */
public class VirtualController {
    /**
     * LABELS and FLAGS are parallel arrays, and so are the offsets in refreshLayout: entry i of
     * each describes the same button.
     */
    private static final String[] LABELS = {"Y", "X", "B", "A"};
    private static final short[] FLAGS = {ControllerButtons.BUTTON_Y, ControllerButtons.BUTTON_X,
            ControllerButtons.BUTTON_B, ControllerButtons.BUTTON_A};

    private final ControlConnection conn;
    private final FrameLayout frameLayout;
    private final Context context;
    private final List<View> buttons = new ArrayList<>();
    /**
     * All four buttons share this mask. Pressing two at once keeps both bits set, and releasing
     * one clears only its own bit.
     */
    private short buttonFlags;

    public VirtualController(ControlConnection conn, FrameLayout layout, Context context) {
        this.conn = conn;
        this.frameLayout = layout;
        this.context = context;
    }

    /**
     * 按当前屏幕尺寸重新摆放按键。
     */
    public void refreshLayout() {
        for (View v : buttons) {
            frameLayout.removeView(v);
        }
        buttons.clear();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        // 菱形排列：上 Y，左 X，右 B，下 A
        int[][] offsets = {{1, 0}, {0, 1}, {2, 1}, {1, 2}};
        for (int i = 0; i < LABELS.length; i++) {
            TextView button = new TextView(context);
            button.setText(LABELS[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(0x66000000);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
            // The margins place each 48dp cell from the bottom-end corner with half a cell of
            // padding. Y at column 1, row 0 gets rightMargin 1.5 cells and bottomMargin 2.5 cells.
            // A at row 2 gets bottomMargin 0.5 cells.
            lp.rightMargin = size * (2 - offsets[i][0]) + size / 2;
            lp.bottomMargin = size * (2 - offsets[i][1]) + size / 2;
            final short flag = FLAGS[i];
            button.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every action, including ACTION_DOWN, keeps the gesture on
                    // this view. That way its UP or CANCEL arrives here and the bit gets cleared.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            buttonFlags |= flag;
                            sendState();
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            buttonFlags &= ~flag;
                            sendState();
                            return true;
                        default:
                            return true;
                    }
                }
            });
            frameLayout.addView(button, lp);
            buttons.add(button);
        }
    }

    private void sendState() {
        conn.sendControllerInput((short) 0, (short) 1, buttonFlags, (byte) 0, (byte) 0,
                (short) 0, (short) 0, (short) 0, (short) 0);
    }
}
