/*
 * Adds a horizontal gap between the two columns of a grid. Even positions get space on the right
 * and odd positions on the left, so adjacent items sit twice the given pixel width apart.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    int mSpace = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        // A view being removed has position -1, and -1 % 2 is -1, so it takes the left offset.
        if (position % 2 == 0) {
            outRect.right = mSpace;
        } else {
            outRect.left = mSpace;
        }
    }

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }
}
