/*
 * Lists saved keyboard configs with a delete control on each row, alternating row backgrounds, and
 * a selection that toggles. setSelectedPosition sets a change flag and refreshes the affected
 * rows. convert then uses that flag and lastSelectedPositon to decide whether the selected row
 * shows as selected, and clears the flag. Tapping the same row twice turns it off, while plain
 * rebinds keep its state. getIsSelected reports whether a row is currently shown as selected.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

public class SaveConfigMyAdapter extends BaseQuickAdapter<KeyboardConfigNew, BaseViewHolder> {

    /**
     * Sentinel for "no row" in both position fields.
     */
    public static final int INITIAL_POSITION = -1;

    public SaveConfigMyAdapter() {
        super(R.layout.dl_gkeyboard_saveconfig_classify_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyboardConfigNew item) {
        helper.setText(R.id.dl_gkeyboard_savenconfig_clissify_name, item.getKey_name())
                .addOnClickListener(R.id.dl_gkeyboard_saveconfig_delete);
        // Layout position at bind time decides both the selection check and the background parity.
        int position = helper.getLayoutPosition();
        // Trace: tap 2 from a fresh start sets selected 2 and the flag; 2 differs from last (-1)
        // and the flag is set, so it shows selected and last becomes 2. Tapping 2 again finds
        // position equal to last with the flag set, so it shows unselected and last resets to -1.
        if (position == mSelectedPositon) {//当前条目是选中的条目
            if (position == lastSelectedPositon) {//如果当前条目是上次选中条目
                if (isLastSelectPositionChanged) {//条目发生了切换的话，置为false
                    helper.itemView.setSelected(false);
                    lastSelectedPositon = INITIAL_POSITION;
                } else {//条目未切换，置为true
                    helper.itemView.setSelected(true);
                    lastSelectedPositon = mSelectedPositon;
                }
            } else {//当前条目不是上次选中条目时
                // Reached on a rebind with no tap after the row was turned off: flag clear and
                // last -1, so it stays unselected.
                if (!isLastSelectPositionChanged && lastSelectedPositon == INITIAL_POSITION) {//条目未切换且上次选择是默认值时，置为false
                    helper.itemView.setSelected(false);
                    lastSelectedPositon = INITIAL_POSITION;
                } else {//否则置为true,并记录为上次选择
                    helper.itemView.setSelected(true);
                    lastSelectedPositon = mSelectedPositon;
                }
            }
            // Cleared only here, so a later rebind from scrolling is not mistaken for a tap.
            isLastSelectPositionChanged = false;
        } else {//不是当前条目即置为false
            helper.itemView.setSelected(false);
        }
        // Rows alternate backgrounds by index parity; index 0 uses the odd_bg drawable.
        if (position % 2 == 0) {//偶数下标
            helper.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_odd_bg);
        } else {//奇数下标
            helper.itemView.setBackgroundResource(R.drawable.dl_keyboard_saveconfig_even_bg);
        }
    }


    /**
     * Row last shown as selected, or -1 after it was toggled off or before any selection.
     */
    private int lastSelectedPositon = INITIAL_POSITION;

    /**
     * Row most recently passed to setSelectedPosition, kept even after a toggle-off.
     */
    private int mSelectedPositon = INITIAL_POSITION;

    /**
     * Set true by every setSelectedPosition call and cleared once the selected row has been bound.
     */
    private boolean isLastSelectPositionChanged = false;

    public void setLastSelectedChanged(boolean isLastSelectedChanged) {
        this.isLastSelectPositionChanged = isLastSelectedChanged;
    }


    /**
     * 当前条目是否选中
     *
     * @return true : 已选中条目
     */
    public boolean getIsSelected() {
        // True only while a row is shown as selected. After tapping 2 once, last and selected are
        // both 2, so true. After a second tap on 2, last is -1, so false.
        return lastSelectedPositon == mSelectedPositon && lastSelectedPositon != INITIAL_POSITION;
    }

    /**
     * 设置选中的条目position
     */
    public void setSelectedPosition(int position) {
        setLastSelectedChanged(true);
        // Tapping the current position again only redraws that row; with the flag set, convert
        // toggles it.
        if (position == mSelectedPositon) {
            if (position != INITIAL_POSITION)
                notifyItemChanged(mSelectedPositon);
            return;
        }
        // The previous row is redrawn so its highlight clears before the new one is shown.
        if (mSelectedPositon != INITIAL_POSITION)
            notifyItemChanged(mSelectedPositon);

        mSelectedPositon = position;
        if (mSelectedPositon != INITIAL_POSITION)
            notifyItemChanged(mSelectedPositon);
    }

}
