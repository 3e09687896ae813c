/*
 * Sets up the sports key layout. init sets the layout id, runs the base init, gives all 21 listed
 * keys the shared callback and labels the four modifier keys through setBackground. It then wires
 * a mouse rocker for coordinates and an 8-direction rocker reporting state changes, both to this
 * object. The direction rocker runs in arrow mode, where ShouWangXianFengVirtualKeyboard passes
 * key mode.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * Describe：体育
 */

public class SportsVirtualKeyboardView extends BaseOfficalKeyboardView {

    /**
     * Number keys 1 to 4, letters, tab, shift, ctrl, alt and both mouse buttons; no space key is
     * listed, so only four labels are set below. Each id must be a CustomKeyView in
     * dl_virtual_keyboard_sports.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_sports_1, R.id.dl_virtual_sports_2, R.id.dl_virtual_sports_3,
            R.id.dl_virtual_sports_4, R.id.dl_virtual_sports_q, R.id.dl_virtual_sports_w,
            R.id.dl_virtual_sports_e, R.id.dl_virtual_sports_a, R.id.dl_virtual_sports_s,
            R.id.dl_virtual_sports_d,
            R.id.dl_virtual_sports_z, R.id.dl_virtual_sports_x, R.id.dl_virtual_sports_c, R.id.dl_virtual_sports_p, R.id.dl_virtual_sports_o,
            R.id.dl_virtual_sports_tab, R.id.dl_virtual_sports_shift, R.id.dl_virtual_sports_ctrl, R.id.dl_virtual_sports_alt,
            R.id.dl_virtual_sports_mouse_left, R.id.dl_virtual_sports_mouse_right
    };

    public SportsVirtualKeyboardView(Context context,FragmentManager fm) {
        super(context,fm);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        // The layout id is set before super.init, and contentView is read only after super.init
        // returns.
        setContentViewId(R.layout.dl_virtual_keyboard_sports);
        super.init(context, rootView);
        // 普通按键
        for (int id : mCommonIds) {
            ((CustomKeyView) contentView.findViewById(id)).setVirtualKeyboardCall(mCall);
        }
        // Tab, shift, ctrl and alt are also in mCommonIds, so they keep sending through mCall
        // while setBackground pairs each with its label string.
        setBackground(context.getString(R.string.dl_keylabel_shift), contentView.findViewById(R.id.dl_virtual_sports_shift));
        setBackground(context.getString(R.string.dl_keylabel_ctrl), contentView.findViewById(R.id.dl_virtual_sports_ctrl));
        setBackground(context.getString(R.string.dl_keylabel_alt), contentView.findViewById(R.id.dl_virtual_sports_alt));
        setBackground(context.getString(R.string.dl_keylabel_tab), contentView.findViewById(R.id.dl_virtual_sports_tab));
        // 摇杆映射鼠标
        ((CustomRockerView) contentView.findViewById(R.id.dl_virtual_sports_rockerView_mouse)).setOnCoordinateListener(this);
        ((CustomRockerView) contentView.findViewById(R.id.dl_virtual_sports_rockerView_direction))
                .setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE, this);
    }
}
