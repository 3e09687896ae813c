/*
 * Sets up a fixed keyboard with one direction rocker and no mouse rocker. After the base init, the
 * title Esc control is hidden and each listed key gets the shared output call. Each key's trimmed
 * label picks its background: labels containing one of six menu strings get the Esc style, and
 * labels containing the run/walk or switch-target string get the oval style. The rocker is set to
 * type 104 and reports 8-way state changes in arrow mode.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class LengendVirtualKeyboard extends BaseOfficalKeyboardView {


    public LengendVirtualKeyboard(Context context, FragmentManager childFragmentManager) {
        super(context,childFragmentManager);

    }

    @Override
    public void init(Context context, ViewGroup contentParent) {
        setContentViewId(R.layout.dl_virtual_keyboard_legend);
        super.init(context,contentParent);

        setTitleEscVisible(View.GONE);
        for (int id: mCommonIds){
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            keyView.setVirtualKeyboardCall(mCall);
            // commonText is a field reused as scratch space, and after the loop it holds the last
            // key's label.
            commonText = keyView.getText().toString().trim();

            // The Esc-style test runs first, so a label that matches both groups gets only the Esc
            // background, and labels that match neither keep their layout background.
            if(commonText.contains(getstring(keyView, R.string.dl_keyboard_role)) ||
                    commonText.contains(getstring(keyView, R.string.dl_keyboard_packsack)) ||
                    commonText.contains(getstring(keyView, R.string.dl_keyboard_skill)) ||
                    commonText.contains(getstring(keyView, R.string.dl_keyboard_tast)) ||
                    commonText.contains(getstring(keyView, R.string.dl_keyboard_activity)) ||
                    commonText.contains(getstring(keyView, R.string.dl_keyboard_setting_tip))){
                DrawableBgUtil.setBackgroundAsEsc(keyView);
            }else if(commonText.contains(keyView.getContext().getString(R.string.dl_lengend_siwtch_run_walk))
                    || commonText.contains(keyView.getContext().getString(R.string.dl_lengend_switch_target))){
                    DrawableBgUtil.setBackgroundAsKeyOval(keyView);
            }

        }


        CustomRockerView keyboardRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_legend_rockerView_direction);
        keyboardRockers.setRockerType(104);
        keyboardRockers.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE,this);
    }

    /**
     * The blank lines only group the ids for reading; the loop treats every entry the same way.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_legend_F10,
            R.id.dl_virtual_legend_F9,
            R.id.dl_virtual_legend_F11,
            R.id.dl_virtual_legend_L,
            R.id.dl_virtual_legend_A,
            R.id.dl_virtual_legend_ESC,

            R.id.dl_virtual_legend_num_5,

            R.id.dl_virtual_legend_1,
            R.id.dl_virtual_legend_2,
            R.id.dl_virtual_legend_3,
            R.id.dl_virtual_legend_4,
            R.id.dl_virtual_legend_5,
            R.id.dl_virtual_legend_6,

            R.id.dl_virtual_legend_F1,
            R.id.dl_virtual_legend_F3,
            R.id.dl_virtual_legend_F2,
            R.id.dl_virtual_legend_F4,
            R.id.dl_virtual_legend_F5,
            R.id.dl_virtual_legend_F6,

            R.id.dl_virtual_legend_tab,

            R.id.dl_virtual_legend_mouse_left,
            R.id.dl_virtual_legend_mouse_right,

    };
    private String commonText = "";

    /**
     * Looks up a string through the view's own context, and returns an empty string instead of
     * throwing when the view or its context is null.
     */
    private String getstring(View keyView,@StringRes final int resId){
        if(keyView != null) {
            Context context = keyView.getContext();
            if(context != null){
                return context.getString(resId);
            }
        }
        return "";
    }

}
