/*
 * List adapter for the bottom pick dialog; it shows each region, large area or small area by its
 * region name, through their shared base type.
 */
package com.lornelia.cloud.app.accountassistant.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

public class RegionAdapter extends BaseQuickAdapter {

    public RegionAdapter() {
        super(R.layout.item_bottom_select_dialog);
    }

    public static int viewType = 1;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        convertRegion(baseViewHolder, ((GameConfigAccount.RegionBaseBean) o));
    }

    protected void convertRegion(BaseViewHolder baseViewHolder, GameConfigAccount.RegionBaseBean o) {
        baseViewHolder.setText(R.id.item_bottom_select_dialog_content, o.getRegion_name());
    }
}
