/*
 * Sets up the ShouWangXianFeng key layout. After the base init, thirteen listed keys get the
 * shared callback and space gets its label via setBackground. Two rockers report to this object:
 * one sends mouse coordinates, and the other reports 8-direction changes only when its state
 * changes. That second rocker runs in key mode, where SportsVirtualKeyboardView uses arrow mode.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

/**
 * Describe：守望先锋
 */

public class ShouWangXianFengVirtualKeyboard extends BaseOfficalKeyboardView {
    /**
     * Each id must be a CustomKeyView in dl_virtual_keyboard_shouwangxianfeng, since init casts
     * every lookup.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_shouwang_r, R.id.dl_virtual_shouwang_1, R.id.dl_virtual_shouwang_2,
            R.id.dl_virtual_shouwang_shift, R.id.dl_virtual_shouwang_e, R.id.dl_virtual_shouwang_q,
            R.id.dl_virtual_shouwang_c, R.id.dl_virtual_shouwang_z, R.id.dl_virtual_shouwang_h,
            R.id.dl_virtual_shouwang_space, R.id.dl_virtual_shouwang_mouse_right, R.id.dl_virtual_shouwang_mouse_left,
            R.id.dl_virtual_shouwang_ctrl
    };

    public ShouWangXianFengVirtualKeyboard(Context context,FragmentManager fm) {
        super(context,fm);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        // setContentViewId comes before super.init, and every contentView lookup comes after it;
        // new lookups belong below super.init as the existing ones are.
        setContentViewId(R.layout.dl_virtual_keyboard_shouwangxianfeng);
        super.init(context, rootView);
        // 普通按键
        for (int id : mCommonIds) {
            ((CustomKeyView) contentView.findViewById(id)).setVirtualKeyboardCall(mCall);
        }
        setBackground(context.getString(R.string.dl_keylabel_blank_space), contentView.findViewById(R.id.dl_virtual_shouwang_space));

        // 摇杆映射鼠标
        ((CustomRockerView) contentView.findViewById(R.id.dl_virtual_shouwang_rockerView_mouse)).setOnCoordinateListener(this);
        ((CustomRockerView) contentView.findViewById(R.id.dl_virtual_shouwang_rockerView_direction))
                .setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);
    }

}
