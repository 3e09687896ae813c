/*
 * Adds drag reordering to BaseQuickAdapter. enableDragItem has to be called before rows are bound,
 * because onBindViewHolder attaches the drag trigger to each row at bind time. onItemDragStart,
 * onItemDragMoving and onItemDragEnd are public hooks for a drag callback: the moving hook shifts
 * the dragged item through mData one neighbour at a time and notifies the move, and all three
 * forward to the optional OnItemDragListener.
 */
package com.lornelia.dlbaselib.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import com.lornelia.dlbaselib.adapter.listener.OnItemDragListener;

import java.util.Collections;
import java.util.List;

/**
 * An adapter whose rows the user can reorder by dragging: a touch on the row's toggle view (or a
 * long press on it, when dragOnLongPress) starts the drag of that row in the ItemTouchHelper given
 * to enableDragItem; moving it over another row swaps their data.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper mItemTouchHelper;
    private int mToggleViewId;
    private boolean mDragOnLongPress;
    private boolean mItemDragEnabled;
    private OnItemDragListener mOnItemDragListener;

    public BaseItemDraggableAdapter(List<T> data) {
        super(0, data);
    }

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /**
     * This only stores the settings, so rows already on screen get a trigger only when they are
     * bound again. A toggleViewId of 0 makes the whole row the drag handle.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper, int toggleViewId, boolean dragOnLongPress) {
        mItemDragEnabled = true;
        mItemTouchHelper = itemTouchHelper;
        mToggleViewId = toggleViewId;
        mDragOnLongPress = dragOnLongPress;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        mOnItemDragListener = listener;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        super.onBindViewHolder(holder, position);
        // Rows are left alone when dragging is off or no helper is set, and the load-more footer
        // never gets a drag trigger.
        if (mItemTouchHelper == null || !mItemDragEnabled || holder.getItemViewType() == LOADING_VIEW) {
            return;
        }
        // When the toggle id is not in this row's layout, findViewById gives null and the row gets
        // no trigger.
        View toggle = mToggleViewId == 0 ? holder.itemView : holder.itemView.findViewById(mToggleViewId);
        if (toggle == null) {
            return;
        }
        // Each bind sets the toggle's listener again, which replaces the old one, so rebinding a
        // recycled view does not stack triggers.
        if (mDragOnLongPress) {
            toggle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The helper and the flag are read when the press happens, not when the
                    // listener was set.
                    if (mItemTouchHelper != null && mItemDragEnabled) {
                        mItemTouchHelper.startDrag(holder);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else {
            toggle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN starts the drag and is consumed. Every other event returns
                    // false and goes on to the view's normal handling.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && mItemTouchHelper != null && mItemDragEnabled) {
                        mItemTouchHelper.startDrag(holder);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /** The data position of the holder's row; -1 when it has none. */
    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        // The positions handed to the listener come from here, so they can be -1.
        return viewHolder.getAdapterPosition();
    }

    public void onItemDragStart(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragStart(viewHolder, getViewHolderPosition(viewHolder));
        }
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getViewHolderPosition(source);
        int to = getViewHolderPosition(target);
        // Both positions must index real items. A -1 position or a move onto the footer row skips
        // the data change, but the listener is still told.
        if (from >= 0 && to >= 0 && from < mData.size() && to < mData.size()) {
            // Swapping neighbours shifts every item in between by one. Moving from 1 to 3 in
            // [A,B,C,D] swaps 1 with 2 and then 2 with 3, which gives [A,C,D,B].
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(mData, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(mData, i, i - 1);
                }
            }
            // Notifies with the same adapter positions the data move used, so the view animates
            // the row into its new slot.
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (mOnItemDragListener != null) {
            // from and to are the positions read before the move, and are passed on even when the
            // move was skipped.
            mOnItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder viewHolder) {
        if (mOnItemDragListener != null) {
            mOnItemDragListener.onItemDragEnd(viewHolder, getViewHolderPosition(viewHolder));
        }
    }
}
