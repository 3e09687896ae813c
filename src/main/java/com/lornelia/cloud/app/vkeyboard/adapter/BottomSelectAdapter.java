/*
 * Binds each background option to a row of the bottom selection dialog, showing only the option's
 * name in the content text view of the item_bottom_select_dialog layout.
 */
package com.lornelia.cloud.app.vkeyboard.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

public class BottomSelectAdapter extends BaseQuickAdapter<VkeyboardBgBean, BaseViewHolder> {
    public BottomSelectAdapter() {
        super(R.layout.item_bottom_select_dialog);
    }

    @Override
    protected void convert(BaseViewHolder helper, VkeyboardBgBean item) {
        // Only the name is shown; the image URL and other fields of the bean do not affect the
        // row.
        helper.setText(R.id.item_bottom_select_dialog_content, item.getName());
    }
}
