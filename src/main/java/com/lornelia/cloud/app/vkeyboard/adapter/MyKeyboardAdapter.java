/*
 * Binds each of the user's saved virtual keyboard configs to a row of the keyboard list, showing
 * the config's key name in the item_my_vkeyboard layout.
 */
package com.lornelia.cloud.app.vkeyboard.adapter;

import com.lornelia.cloud.R;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

public class MyKeyboardAdapter extends BaseQuickAdapter<KeyboardConfigNew, BaseViewHolder> {
    public MyKeyboardAdapter() {
        super(R.layout.item_my_vkeyboard);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyboardConfigNew item) {
        // The name is the only field shown, so configs with equal key names look identical in the
        // list.
        helper.setText(R.id.item_my_vkeyboard_name, item.getKey_name());
    }
}
