/*
 * Sets up a first-person layout. The base init supplies contentView, every listed key is handed
 * the shared output call, and the space, tab and shift keys are passed to the base setBackground
 * together with their labels. A mouse rocker reports coordinates to this keyboard, and a direction
 * rocker reports 8-way state changes in key mode, not the arrow mode some other layouts use.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class FpsVirtualKeyboard extends BaseOfficalKeyboardView {

    public FpsVirtualKeyboard(Context context, FragmentManager childFragmentManager) {
        super(context,childFragmentManager);

    }

    @Override
    public void init(Context context, ViewGroup contentParent) {
        // The id is set before super.init, and nothing below reads contentView until the base init
        // has run.
        setContentViewId(R.layout.dl_virtual_keyboard_fps);
        super.init(context,contentParent);

        for (int id: mCommonIds){
            // The cast assumes every id resolves to a CustomKeyView, and a missing id fails here
            // with a null pointer.
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            keyView.setVirtualKeyboardCall(mCall);
        }

        // The label strings come from the passed context, so they follow that context's resources
        // and locale.
        setBackground(context.getString(R.string.dl_keylabel_blank_space),contentView.findViewById(R.id.dl_virtual_fps_space));
        setBackground(context.getString(R.string.dl_keylabel_tab),contentView.findViewById(R.id.dl_virtual_fps_tab));
        setBackground(context.getString(R.string.dl_keylabel_shift),contentView.findViewById(R.id.dl_virtual_fps_shift));


        CustomRockerView mouseRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_fps_rockerView_mouse);
        mouseRockers.setOnCoordinateListener(this);

        CustomRockerView keyboardRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_fps_rockerView_direction);
        keyboardRockers.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE,this);

    }

    /**
     * Tab, space and shift are listed here as well, so they receive the call before their
     * backgrounds are set.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_fps_1,
            R.id.dl_virtual_fps_2,
            R.id.dl_virtual_fps_3,
            R.id.dl_virtual_fps_4,
            R.id.dl_virtual_fps_tab,
            R.id.dl_virtual_fps_r,
            R.id.dl_virtual_fps_q,
            R.id.dl_virtual_fps_e,
            R.id.dl_virtual_fps_v,
            R.id.dl_virtual_fps_f,
            R.id.dl_virtual_fps_b,
            R.id.dl_virtual_fps_g,
            R.id.dl_virtual_fps_space,
            R.id.dl_virtual_fps_mouse_right,
            R.id.dl_virtual_fps_mouse_left,
            R.id.dl_virtual_fps_ctrl,
            R.id.dl_virtual_fps_shift,
    };


}
