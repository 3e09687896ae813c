// Stand-in for the vendor recycler-adapter base com.sunmoon.view.adapter.BaseRecyclerAdapter (served by no
// registry): an adapter over a list of items that reports item clicks to its OnTouchStateListener.
package com.sunmoon.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnTouchStateListener {
        void onItemClick(RecyclerView recyclerView, View view, int position);
    }

    protected final RecyclerView recyclerView;
    protected final List<T> data = new ArrayList<>();
    private OnTouchStateListener onTouchStateListener;

    protected BaseRecyclerAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnTouchStateListener(OnTouchStateListener listener) {
        onTouchStateListener = listener;
    }

    /** Makes a click on the holder's item view report its adapter position. */
    protected void bindClick(final VH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClicked(v, position);
                }
            }
        });
    }

    /** Reports a click on the item at position; subclasses may mark it first. */
    protected void onItemClicked(View view, int position) {
        if (onTouchStateListener != null) {
            onTouchStateListener.onItemClick(recyclerView, view, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
