/*
 * Binds saved game accounts to list rows, loading each row's icon and showing the cancel (delete)
 * view on the selected row only. Three fields hold the shared state: selectedPosition,
 * pendingDeletePosition and editMode. setSelectedPosition and refreshSelection turn edit mode on
 * and notify rows. bindAccountItem then re-runs for those rows, sets the cancel view and updates
 * pendingDeletePosition. resetState clears all three without notifying any row.
 */
package com.lornelia.cloud.app.serviceinfo.gameaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

public class GameAccountAdapter extends BaseQuickAdapter<GameAccountInfo, BaseViewHolder> {


    /**
     * Like pendingDeletePosition, -1 means no row.
     */
    private int selectedPosition = -1;//选中的第几项
    private int pendingDeletePosition = -1;//正在显示删除按钮的是哪一项
    private boolean editMode = false;//是否处于编辑状态

    public GameAccountAdapter() {
        super(R.layout.item_pop_game_fast_login);
    }

    @Override
    protected void convert(BaseViewHolder helper, GameAccountInfo item) {
        bindAccountItem(helper, item);
    }

    /**
     * 进入编辑状态并刷新当前选中的条目
     */
    public void refreshSelection() {
        setEditMode(true);
        if (selectedPosition >= 0) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public int getPendingDeletePosition() {
        return pendingDeletePosition;
    }

    /**
     * @param selectedPosition 选中的条目
     */
    public void setSelectedPosition(int selectedPosition) {
        setEditMode(true);
        // Tapping the already selected row only rebinds it, and the bind then toggles its cancel
        // view.
        if (selectedPosition == this.selectedPosition && this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
            return;
        }
        // The old row is rebound first so its cancel view is hidden once it is no longer selected.
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
        }
        this.selectedPosition = selectedPosition;
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
        }
    }

    /**
     * Sends no notification; the caller must reload or refresh the rows for the cleared state to
     * show.
     */
    public void resetState() {
        selectedPosition = -1;
        pendingDeletePosition = -1;
        editMode = false;
    }

    /**
     * Binding changes pendingDeletePosition, so each rebind moves the state. For example, select
     * row 2 with pending at -1 and edit mode on: the last branch shows the cancel view and sets
     * pending to 2. Tap row 2 again: pending equals the selection and edit mode is on, so the view
     * hides and pending returns to -1.
     */
    protected void bindAccountItem(BaseViewHolder holder, GameAccountInfo item) {
        TextView cancelView = (TextView) holder.getView(R.id.item_pop_fast_id_cancel);
        ImageView iconView = (ImageView) holder.getView(R.id.item_pop_fast_id_icon);
        ImageLoadUtils.loadImage(iconView.getContext(), iconView, item.getImgicon());
        // The holder's layout position is compared with the stored indexes, so those must be
        // layout positions as well.
        int position = holder.getLayoutPosition();
        if (position == pendingDeletePosition) {
            cancelView.setVisibility(View.GONE);
        }
        if (position == selectedPosition) {
            if (position == pendingDeletePosition) {
                //当前处于删除按钮展示状态
                if (editMode) {
                    //编辑模式下再次点击，隐藏删除按钮
                    cancelView.setVisibility(View.GONE);
                    pendingDeletePosition = -1;
                } else {
                    cancelView.setVisibility(View.VISIBLE);
                    pendingDeletePosition = selectedPosition;
                }
            } else if (!editMode && pendingDeletePosition == -1) {
                cancelView.setVisibility(View.GONE);
                pendingDeletePosition = -1;
            } else {
                cancelView.setVisibility(View.VISIBLE);
                pendingDeletePosition = selectedPosition;
            }
        } else {
            cancelView.setVisibility(View.GONE);
        }

    }

}
