/*
 * Sets up the role-play key layout. init sets the layout id, runs the base init, gives all 30
 * listed keys the shared keyboard callback, labels five of them through the base setBackground,
 * and routes the mouse rocker's coordinates to this object. Unlike ShouWangXianFengVirtualKeyboard
 * and SportsVirtualKeyboardView, no direction rocker is wired here.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * Describe：角色扮演
 */

public class RoleplayVirtualKeyboardView extends BaseOfficalKeyboardView {
    /**
     * Thirty ids: number keys 1 to 8, letter keys, F1 to F5, modifiers, space, both mouse buttons
     * and the two roller entries; each must be a CustomKeyView in dl_virtual_keyboard_roleplay or
     * the cast in init fails.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_roleplay_1, R.id.dl_virtual_roleplay_2, R.id.dl_virtual_roleplay_3, R.id.dl_virtual_roleplay_4,
            R.id.dl_virtual_roleplay_5, R.id.dl_virtual_roleplay_6, R.id.dl_virtual_roleplay_7, R.id.dl_virtual_roleplay_8,
            R.id.dl_virtual_roleplay_g, R.id.dl_virtual_roleplay_b, R.id.dl_virtual_roleplay_v,
            R.id.dl_virtual_roleplay_m, R.id.dl_virtual_roleplay_p, R.id.dl_virtual_roleplay_j,
            R.id.dl_virtual_roleplay_k, R.id.dl_virtual_roleplay_l, R.id.dl_virtual_roleplay_f1,
            R.id.dl_virtual_roleplay_f2, R.id.dl_virtual_roleplay_f3, R.id.dl_virtual_roleplay_f4,
            R.id.dl_virtual_roleplay_f5, R.id.dl_virtual_roleplay_space, R.id.dl_virtual_roleplay_shift,
            R.id.dl_virtual_roleplay_ctrl, R.id.dl_virtual_roleplay_alt, R.id.dl_virtual_roleplay_tab,
            R.id.dl_virtual_roleplay_mouse_left, R.id.dl_virtual_roleplay_mouse_right,
            R.id.dl_virtual_roleplay_roller_up, R.id.dl_virtual_roleplay_roller_down
    };

    public RoleplayVirtualKeyboardView(Context context,FragmentManager fm) {
        super(context,fm);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        setContentViewId(R.layout.dl_virtual_keyboard_roleplay);
        super.init(context, rootView);
        // 普通按键
        for (int id : mCommonIds) {
            ((CustomKeyView) contentView.findViewById(id)).setVirtualKeyboardCall(mCall);
        }
        // These five keys are also in mCommonIds, so they still send events through mCall;
        // setBackground pairs each with its label string from resources.
        setBackground(context.getString(R.string.dl_keylabel_shift), contentView.findViewById(R.id.dl_virtual_roleplay_shift));
        setBackground(context.getString(R.string.dl_keylabel_ctrl), contentView.findViewById(R.id.dl_virtual_roleplay_ctrl));
        setBackground(context.getString(R.string.dl_keylabel_alt), contentView.findViewById(R.id.dl_virtual_roleplay_alt));
        setBackground(context.getString(R.string.dl_keylabel_tab), contentView.findViewById(R.id.dl_virtual_roleplay_tab));
        setBackground(context.getString(R.string.dl_keylabel_blank_space), contentView.findViewById(R.id.dl_virtual_roleplay_space));

        // 摇杆映射鼠标
        ((CustomRockerView) contentView.findViewById(R.id.dl_virtual_roleplay_rockerView_mouse)).setOnCoordinateListener(this);

    }
}
