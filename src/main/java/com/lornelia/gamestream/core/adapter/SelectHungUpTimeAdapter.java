/*
 * Shows a single-choice list of beans, each row with a selection icon, a content text and a tip
 * text. setData records which index is selected, and the click handler moves that selection,
 * keeping beans and visible rows in step. The click handler then reports the clicked position to
 * the listener. The shared state is mSelectedPos, which setData and the click handler both read
 * and write.
 */
package com.lornelia.gamestream.core.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.io.selecthunguptime.SelectHungUpTimeBean;

import java.util.List;

/**
 * 挂机选择挂机时长适配器
 */
public class SelectHungUpTimeAdapter extends RecyclerView.Adapter<SelectHungUpTimeAdapter.SelectHungUpTimeVH> {

    private LayoutInflater mInflater;
    private List<SelectHungUpTimeBean> mDatas;
    private android.support.v7.widget.RecyclerView mRv;
    /**
     * Index of the currently selected bean. It stays 0, or keeps its previous value, when setData
     * finds no selected bean.
     */
    private int mSelectedPos = 0;
    private OnItemClickListener mListener;

    public SelectHungUpTimeAdapter(Context context, android.support.v7.widget.RecyclerView rv , OnItemClickListener listener) {
        mInflater = LayoutInflater.from(context);
        this.mRv = rv;
        this.mListener = listener;
    }

    public void setData(List<SelectHungUpTimeBean> datas) {
        this.mDatas = datas;

        // The scan does not stop at the first hit, so if several beans are flagged selected, the
        // last one wins.
        int length = mDatas.size();
        for (int i = 0; i < length; i++) {
            if (mDatas.get(i).isSelected()) {
                mSelectedPos = i;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Swaps the bean at position in place, keeping the list size, and rebinds only that row.
     * mSelectedPos is not recomputed here.
     */
    public synchronized void notifyItem(int position,SelectHungUpTimeBean bean){
        mDatas.remove(position);
        mDatas.add(position,bean);
        notifyItemChanged(position);
    }

    @Override
    public SelectHungUpTimeVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectHungUpTimeVH(mInflater.inflate(R.layout.dl_item_select_hung_up_time, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectHungUpTimeVH holder, int position) {
        holder.mIvSelect.setSelected(mDatas.get(position).isSelected());
        holder.mTvContent.setText(mDatas.get(position).getContent());
        holder.mTvTip.setText(mDatas.get(position).getTip());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the old row is on screen, its icon is cleared directly. If it is off screen,
                // it is marked changed so it rebinds from the data later.
                SelectHungUpTimeVH vh = (SelectHungUpTimeVH) mRv.findViewHolderForAdapterPosition(mSelectedPos);//获取当前位置的ViewHolder
                if (vh != null) {
                    vh.mIvSelect.setSelected(false);
                } else {
                    notifyItemChanged(mSelectedPos);//通知更新mSelectedPos位置的条目
                }

                mDatas.get(mSelectedPos).setSelected(false);//更新mSelectedPos位置的选中状态
                // Uses the holder's current adapter position rather than the bound position, which
                // may be stale. For example, with 2 selected and row 4 clicked, bean 2 becomes
                // false and mSelectedPos becomes 4.
                mSelectedPos = holder.getAdapterPosition();//更新mSelectedPos为当前点击的位置
                mDatas.get(mSelectedPos).setSelected(true);
                holder.mIvSelect.setSelected(true);//更新当前点击条目的选中状态

                if (mListener != null) {
                    mListener.onItemClick(holder.getAdapterPosition());
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        // Before setData runs, the list is null and shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    static class SelectHungUpTimeVH extends RecyclerView.ViewHolder {

        private ImageView mIvSelect;
        private TextView mTvContent, mTvTip;

        SelectHungUpTimeVH(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_select_content);
            mTvTip = (TextView) itemView.findViewById(R.id.tv_select_tip);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }
}
