/*
 * Sets up one fixed on-screen keyboard. After the base init provides contentView from this class's
 * layout, each listed key gets the shared output call, keys whose label holds the space string get
 * an oval background, and two rockers use this keyboard as their listener. The mouse rocker
 * reports coordinates, and the direction rocker reports 8-way state changes in arrow mode. Every
 * id in the list must resolve to a CustomKeyView in the layout, because each lookup is cast and
 * used with no null check.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class DnfVirtualKeyboard extends BaseOfficalKeyboardView {


    public DnfVirtualKeyboard(Context context, FragmentManager childFragmentManager) {
        super(context,childFragmentManager);

    }

    @Override
    public void init(Context context, ViewGroup contentParent) {
        // The layout id is set before delegating to the base init, and contentView is read only
        // after that call returns.
        setContentViewId(R.layout.dl_virtual_keyboard_dnf);
        super.init(context,contentParent);


        for (int id: mCommonIds){
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            keyView.setVirtualKeyboardCall(mCall);

            // The label is trimmed before the test, so padding around the space text in the layout
            // does not stop the match.
            if(keyView.getText().toString().trim().contains(context.getString(R.string.dl_keylabel_blank_space))){
                DrawableBgUtil.setBackgroundAsKeyOval(keyView);
            }
        }

        CustomRockerView mouseRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_dnf_rockerView_mouse);
        mouseRockers.setOnCoordinateListener(this);

        CustomRockerView keyboardRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_dnf_rockerview_direction);
        // setCallBackMode returns the rocker, which lets the shake listener be attached in the
        // same chain.
        keyboardRockers.setCallBackMode(CustomRockerView.CallBackMode.CALL_BACK_MODE_STATE_CHANGE)
                .setOnShakeListener(CustomRockerView.DirectionMode.DIRECTION_8,
                        CustomRockerView.ShakerDirectionMode.SHAKER_DIRECTION_ARROW_MODE,this);
    }

    /**
     * Instance field initializers run during construction, so this array is already filled when
     * init walks it after construction.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_dnf_1,
            R.id.dl_virtual_dnf_2,
            R.id.dl_virtual_dnf_3,
            R.id.dl_virtual_dnf_4,
            R.id.dl_virtual_dnf_m,
            R.id.dl_virtual_dnf_i,
            R.id.dl_virtual_dnf_f1,
            R.id.dl_virtual_dnf_k,
            R.id.dl_virtual_dnf_z,
            R.id.dl_virtual_dnf_x,
            R.id.dl_virtual_dnf_c,
            R.id.dl_virtual_dnf_q,
            R.id.dl_virtual_dnf_w,
            R.id.dl_virtual_dnf_e,
            R.id.dl_virtual_dnf_r,
            R.id.dl_virtual_dnf_t,
            R.id.dl_virtual_dnf_y,
            R.id.dl_virtual_dnf_a,
            R.id.dl_virtual_dnf_s,
            R.id.dl_virtual_dnf_d,
            R.id.dl_virtual_dnf_f,
            R.id.dl_virtual_dnf_g,
            R.id.dl_virtual_dnf_h,
            R.id.dl_virtual_dnf_space,

            R.id.dl_virtual_dnf_mouse_left,
            R.id.dl_virtual_dnf_mouse_right
    };


}
