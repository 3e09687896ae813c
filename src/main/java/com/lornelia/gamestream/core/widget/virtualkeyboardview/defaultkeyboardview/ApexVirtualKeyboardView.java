/*
 * Sets up a second preset keyboard in the same way: it picks its layout, lets the base init
 * inflate it, then walks mCommonIds to hand each CustomKeyView the shared mCall. During that walk,
 * a key whose trimmed text equals the tab label, ignoring case, gets the Esc-style background. One
 * direction rocker is then wired for 8-way state-change callbacks to this object.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class ApexVirtualKeyboardView extends BaseOfficalKeyboardView {

    /**
     * Scratch holder for each key's trimmed text inside init's loop. After init it still holds the
     * last key's text.
     */
    private String commonText;
    private int[] mCommonIds = {
            R.id.dl_virtual_apex_1, R.id.dl_virtual_apex_2, R.id.dl_virtual_apex_3, R.id.dl_virtual_apex_4, R.id.dl_virtual_apex_space,
            R.id.dl_virtual_apex_shift, R.id.dl_virtual_apex_r, R.id.dl_virtual_apex_g, R.id.dl_virtual_apex_e, R.id.dl_virtual_apex_q,
            R.id.dl_virtual_apex_m, R.id.dl_virtual_apex_z, R.id.dl_virtual_apex_title_tab, R.id.dl_virtual_apex_mouse_left_mouse,R.id.dl_virtual_apex_mouse_middle_mouse,
            R.id.dl_virtual_apex_mouse_right_mouse, R.id.dl_virtual_apex_mouse_fire,R.id.dl_virtual_apex_scroll_up,R.id.dl_virtual_apex_scroll_down,R.id.dl_virtual_apex_ctrl};

    public ApexVirtualKeyboardView(Context context, FragmentManager fm) {
        super(context, fm);
    }

    @Override
    public void init(Context context, ViewGroup rootView) {
        // This is set before super.init, which inflates the stored id into the base content area.
        setContentViewId(R.layout.dl_virtual_keyboard_apex);
        super.init(context, rootView);

        for (int id: mCommonIds) {
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            keyView.setVirtualKeyboardCall(mCall);
            // getText must not return null here, or toString throws. Trimming lets a padded label
            // still match the tab string in the case-insensitive check below.
            commonText = keyView.getText().toString().trim();
            // This mirrors the Apex branch of setKeyTrans, which also gives the tab label the Esc
            // background. The key therefore looks the same after a transparency refresh.
            if (commonText.equalsIgnoreCase(context.getString(R.string.dl_keylabel_tab))) {
                DrawableBgUtil.setBackgroundAsEsc(keyView);
            }
        }
        CustomRockerView rockerViewDirection = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_apex_rockerview_direction);
        rockerViewDirection.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE).setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8, CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_KEY_MODE, this);
    }
}
