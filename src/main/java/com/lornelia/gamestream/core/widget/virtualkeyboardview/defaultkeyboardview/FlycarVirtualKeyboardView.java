/*
 * Sets up a fixed keyboard with one mouse rocker and a set of keys that all send through the
 * shared output call. Pressing the S key also calls releaseHold on the W key, which is looked up
 * once and kept in a field for the touch listener to use.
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

public class FlycarVirtualKeyboardView extends BaseOfficalKeyboardView {

    private CustomKeyView mWCode;

    public FlycarVirtualKeyboardView(Context context, FragmentManager childFragmentManager) {
        super(context,childFragmentManager);

    }

    @Override
    public void init(Context context, ViewGroup contentParent) {
        setContentViewId(R.layout.dl_virtual_keyboard_flycar);
        super.init(context,contentParent);

        for (int id: mCommonIds){
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            keyView.setVirtualKeyboardCall(mCall);
        }

        CustomRockerView mouseRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_flycar_rockerView_mouse);
        mouseRockers.setOnCoordinateListener(this);

        mWCode = (CustomKeyView) contentView.findViewById(R.id.dl_virtual_flaycar_w);
        // The listener acts only on ACTION_DOWN, so W is released once per press of S, not on
        // every move event.
        contentView.findViewById(R.id.dl_virtual_flaycar_s).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if(mWCode != null){
                        mWCode.releaseHold();
                    }
                }
                // Returning false leaves the event unconsumed, so S still runs its own touch
                // handling after W is released.
                return false;
            }
        });
    }

    /**
     * Built during construction. S and W are both listed here, so they receive the output call
     * before the touch listener is added to S.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_flaycar_s,
            R.id.dl_virtual_flaycar_r,
            R.id.dl_virtual_flaycar_f,
            R.id.dl_virtual_flaycar_a,
            R.id.dl_virtual_flaycar_d,
            R.id.dl_virtual_flaycar_space,
            R.id.dl_virtual_flaycar_ctrl,
            R.id.dl_virtual_flaycar_shift,
            R.id.dl_virtual_flaycar_w,
            R.id.dl_virtual_flaycar_mouse_left,
            R.id.dl_virtual_flaycar_mouse_right,
    };


}
