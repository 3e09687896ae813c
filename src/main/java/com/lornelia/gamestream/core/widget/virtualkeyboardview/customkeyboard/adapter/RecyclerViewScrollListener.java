/*
 * Reports to a BottomListener when a RecyclerView stops scrolling with its final item fully
 * visible. onScrolled records the last fully visible position for the attached layout manager.
 * onScrollStateChanged checks that record against the item count once the list goes idle. The
 * check therefore depends on a scroll event having updated the field first.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private BottomListener bottomListener;

    /**
     * Written only by onScrolled. It starts at 0, so a one-item list that goes idle before any
     * scroll event already counts as at the bottom.
     */
    private int lastCompletelyVisibleItemPosition;

    /**
     * Allocated on the first staggered-grid scroll with one slot per span and reused after that.
     */
    private int[] lastCompletelyVisiblePositions;

    public RecyclerViewScrollListener(BottomListener listener) {
        bottomListener = listener;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Staggered grids are checked first because they are not LinearLayoutManager subclasses
        // and report one position per span.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            if (lastCompletelyVisiblePositions == null) {
                lastCompletelyVisiblePositions = new int[staggeredLayoutManager.getSpanCount()];
            }
            staggeredLayoutManager.findLastCompletelyVisibleItemPositions(lastCompletelyVisiblePositions);
            // Takes the largest position across spans as the list's last visible item. For
            // example, spans reporting {7, 9, 8} give 9.
            lastCompletelyVisibleItemPosition = getMaxPosition(lastCompletelyVisiblePositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            lastCompletelyVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else {
            // Any other layout manager throws on the first scroll.
            throw new RuntimeException("Unsupported LayoutManager.");
        }
    }

    /**
     * 找到数组中最大的值，以此来作为最后一个条目的position
     */
    private int getMaxPosition(int[] lastPositions) {
        // Assumes at least one span; an empty array would throw here.
        int maxPosition = lastPositions[0];
        for (int i = 1; i < lastPositions.length; i++) {
            if (lastPositions[i] > maxPosition) {
                maxPosition = lastPositions[i];
            }
        }
        return maxPosition;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Fires only once scrolling stops and some rows are laid out, so an empty list never
        // reports the bottom.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0) {
            // With 10 items the last index is 9, so a recorded 9 fires the callback. A recorded
            // -1, meaning no fully visible item, does not.
            if (lastCompletelyVisibleItemPosition >= totalItemCount - 1) {//滑到底部
                if (bottomListener != null)
                    bottomListener.onScrollToBottom();
            }
        }
    }
}
