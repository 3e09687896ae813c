/*
 * Builds one preset on-screen keyboard on top of BaseOfficalKeyboardView. It names its own layout,
 * lets the base init inflate that layout into the shared frame, then wires its keys, backgrounds
 * and two rocker views. Each key listed in mCommonIds receives the shared mCall, so its presses
 * reach the same VirtualKeyboardCall. The mouse rocker reports coordinates to this object, and the
 * direction rocker reports 8-way state changes to it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class ActionVirtualKeyboardView extends BaseOfficalKeyboardView {

    /**
     * Every id here must resolve to a CustomKeyView in the action layout. init casts each lookup
     * and calls it at once, so an id that is absent or points to another view type fails there.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_action_g, R.id.dl_virtual_action_b, R.id.dl_virtual_action_v, R.id.dl_virtual_action_m, R.id.dl_virtual_action_p,
            R.id.dl_virtual_action_j, R.id.dl_virtual_action_k, R.id.dl_virtual_action_l, R.id.dl_virtual_action_q, R.id.dl_virtual_action_e,
            R.id.dl_virtual_action_r, R.id.dl_virtual_action_z, R.id.dl_virtual_action_x, R.id.dl_virtual_action_c, R.id.dl_virtual_action_1,
            R.id.dl_virtual_action_2, R.id.dl_virtual_action_3, R.id.dl_virtual_action_4, R.id.dl_virtual_action_t, R.id.dl_virtual_action_f,
            R.id.dl_virtual_action_space, R.id.dl_virtual_action_shift, R.id.dl_virtual_action_ctrl, R.id.dl_virtual_action_alt, R.id.dl_virtual_action_tab,
            R.id.dl_virtual_action_mouse_left, R.id.dl_virtual_action_mouse_right, R.id.dl_virtual_action_scroll_down, R.id.dl_virtual_action_scroll_up,R.id.dl_virtual_action_mouse_right_checked
    };

    public ActionVirtualKeyboardView(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        // This must come before super.init, because the base inflates whatever contentViewId holds
        // at that moment. Setting it afterwards would leave the base inflating an unset or stale
        // id.
        setContentViewId(R.layout.dl_virtual_keyboard_action);
        super.init(context, rootView);

        // This runs after super.init so that contentView is assigned. Keys get mCall as it stands
        // now, so setVirtualKeyboardCall must run before init or they receive null.
        for (int id: mCommonIds) {
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            keyView.setVirtualKeyboardCall(mCall);
        }

        // setBackground chooses the drawable from the label passed in, not from the key's own
        // text. Shift, ctrl, alt and tab get the shift-style rectangle and space gets the space
        // rectangle. The two scroll labels are left unchanged unless they match an earlier rule.
        setBackground(context.getString(R.string.dl_keylabel_shift), contentView.findViewById(R.id.dl_virtual_action_shift));
        setBackground(context.getString(R.string.dl_keylabel_ctrl), contentView.findViewById(R.id.dl_virtual_action_ctrl));
        setBackground(context.getString(R.string.dl_keylabel_alt), contentView.findViewById(R.id.dl_virtual_action_alt));
        setBackground(context.getString(R.string.dl_keylabel_tab), contentView.findViewById(R.id.dl_virtual_action_tab));
        setBackground(context.getString(R.string.dl_keylabel_blank_space), contentView.findViewById(R.id.dl_virtual_action_space));
        setBackground(context.getString(R.string.dl_keylabel_scroll_up_show), contentView.findViewById(R.id.dl_virtual_action_scroll_up));
        setBackground(context.getString(R.string.dl_keylabel_scroll_down_show), contentView.findViewById(R.id.dl_virtual_action_scroll_down));
        setBackground(context.getString(R.string.dl_keylabel_tab), contentView.findViewById(R.id.dl_virtual_action_tab));
        // Passing this as the coordinate listener means mouse-rocker movement is handled by
        // methods this class inherits rather than by code in this file.
        CustomRockerView rockerView = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_action_rockerView_mouse);
        rockerView.setOnCoordinateListener(this);
        CustomRockerView rockerViewDirection = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_action_rockerView_direction);
        // The direction rocker calls back only on state change, with eight directions in the key
        // shaker mode, and uses this object as its shake listener.
        rockerViewDirection.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE).setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);
    }
}
