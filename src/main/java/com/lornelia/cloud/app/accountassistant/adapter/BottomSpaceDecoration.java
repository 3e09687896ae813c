/*
 * Item decoration that adds the same bottom gap, in pixels, under every item of a RecyclerView,
 * the last one included, and leaves the other sides as the base class sets them.
 */
package com.lornelia.cloud.app.accountassistant.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private int bottomSpace;

    public BottomSpaceDecoration(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomSpace;
    }
}
