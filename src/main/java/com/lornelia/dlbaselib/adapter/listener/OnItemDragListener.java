package com.lornelia.dlbaselib.adapter.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Told when the user starts dragging a row, moves it over another and drops it.
 */
public interface OnItemDragListener {
    void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);

    void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);

    void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
