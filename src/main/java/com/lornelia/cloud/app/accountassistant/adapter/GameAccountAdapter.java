/*
 * List adapter for the bottom pick dialog; it fills each row of item_bottom_select_dialog with an
 * account's game name.
 */
package com.lornelia.cloud.app.accountassistant.adapter;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.bean.GameConfigAccount;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

public class GameAccountAdapter extends BaseQuickAdapter {

    public GameAccountAdapter() {
        super(R.layout.item_bottom_select_dialog);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        convertAccount(baseViewHolder, ((GameConfigAccount) o));
    }

    protected void convertAccount(BaseViewHolder baseViewHolder, GameConfigAccount o) {
        baseViewHolder.setText(R.id.item_bottom_select_dialog_content, o.getGame_name());
    }
}
