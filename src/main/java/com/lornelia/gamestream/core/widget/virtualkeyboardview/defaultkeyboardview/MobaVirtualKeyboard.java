/*
 * Sets up a fixed keyboard with a mouse rocker and no direction rocker. The base init supplies
 * contentView, each listed key is handed the shared output call, and the space key is passed to
 * the base setBackground with its label.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomRockerView;

public class MobaVirtualKeyboard extends BaseOfficalKeyboardView {

    public MobaVirtualKeyboard(Context context, FragmentManager childFragmentManager) {
        super(context,childFragmentManager);

    }

    @Override
    public void init(Context context, ViewGroup contentParent) {
        // The layout id is set before the base init runs, and contentView is read only afterwards.
        setContentViewId(R.layout.dl_virtual_keyboard_moba);
        super.init(context,contentParent);

        for (int id: mCommonIds){
            CustomKeyView keyView = (CustomKeyView) contentView.findViewById(id);
            // Each id must resolve to a CustomKeyView, because the result is cast and used with no
            // null check.
            keyView.setVirtualKeyboardCall(mCall);
        }

        setBackground(context.getString(R.string.dl_keylabel_blank_space),contentView.findViewById(R.id.dl_virtual_moba_space));

        CustomRockerView mouseRockers = (CustomRockerView) contentView.findViewById(R.id.dl_virtual_moba_rockerView_mouse);
        mouseRockers.setOnCoordinateListener(this);
    }

    /**
     * The tab id carries the shared title prefix, not the moba one, yet it is looked up in this
     * layout's contentView and cast like the other keys.
     */
    private int[] mCommonIds = {
            R.id.dl_virtual_moba_1,
            R.id.dl_virtual_moba_2,
            R.id.dl_virtual_moba_3,
            R.id.dl_virtual_moba_4,
            R.id.dl_virtual_moba_r,
            R.id.dl_virtual_moba_e,
            R.id.dl_virtual_moba_f,
            R.id.dl_virtual_moba_p,
            R.id.dl_virtual_moba_b,
            R.id.dl_virtual_moba_f1,
            R.id.dl_virtual_moba_f2,
            R.id.dl_virtual_moba_f3,
            R.id.dl_virtual_moba_d,
            R.id.dl_virtual_moba_f,
            R.id.dl_virtual_moba_q,
            R.id.dl_virtual_moba_w,
            R.id.dl_virtual_moba_e,
            R.id.dl_virtual_moba_r,
            R.id.dl_virtual_moba_y,

            R.id.dl_virtual_moba_space,
            R.id.keyboard_moba_mouse_left,
            R.id.keyboard_moba_mouse_right,
            R.id.dl_virtual_title_tab,

    };


}
