/*
 * Sets up the racing key layout. init sets the layout id before calling the base init, then gives
 * every listed key the shared keyboard callback and routes the mouse rocker's coordinates to this
 * object. A press on the down arrow releases the up arrow's held state.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * Describe：竞速；赛车类
 */

public class RacingVirtualKeyboardView extends BaseOfficalKeyboardView {
    /**
     * Every id here must name a CustomKeyView in dl_virtual_keyboard_racing, since init casts each
     * lookup; the up arrow is also kept in mArrowUp.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_racing_r, R.id.dl_virtual_racing_f, R.id.dl_virtual_racing_ctrl,
            R.id.dl_virtual_racing_shift, R.id.dl_virtual_racing_space,
            R.id.dl_virtual_racing_arrow_down, R.id.dl_virtual_racing_arrow_left,
            R.id.dl_virtual_racing_arrow_up, R.id.dl_virtual_racing_arrow_right,
            R.id.dl_virtual_racing_mouse_left, R.id.dl_virtual_racing_mouse_right
    };

    private CustomKeyView mArrowUp;

    public RacingVirtualKeyboardView(Context context,FragmentManager fm) {
        super(context,fm);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        setContentViewId(R.layout.dl_virtual_keyboard_racing);
        super.init(context, rootView);
        // 普通按键
        for (int id : mCommonIds) {
            ((CustomKeyView) contentView.findViewById(id)).setVirtualKeyboardCall(mCall);
        }

        // 摇杆映射鼠标
        ((CustomRockerView) contentView.findViewById(R.id.dl_virtual_racing_rockerView_mouse)).setOnCoordinateListener(this);
        // Kept so the down-arrow touch listener can reach it; it is looked up after the loop, so
        // it already carries mCall.
        mArrowUp = (CustomKeyView) contentView.findViewById(R.id.dl_virtual_racing_arrow_up);
        // 按下方向下键时松开方向上键的保持状态
        contentView.findViewById(R.id.dl_virtual_racing_arrow_down).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial touch releases the hold; move and lift events pass through
                // untouched.
                if(event.getAction()== MotionEvent.ACTION_DOWN && mArrowUp!=null){
                    mArrowUp.releaseHold();
                }
                // Returning false leaves the event unconsumed, so the down key still handles its
                // own press after the up key's hold is released.
                return false;
            }
        });


    }
}
