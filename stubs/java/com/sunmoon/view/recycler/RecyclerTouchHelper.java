// Stand-in for the vendor helper com.sunmoon.view.recycler.RecyclerTouchHelper (served by no registry):
// turns taps on a RecyclerView's items into onRecyclerItemClick calls.
package com.sunmoon.view.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchHelper implements RecyclerView.OnItemTouchListener {

    public interface OnTouchStateListener {
        void onRecyclerItemClick(RecyclerView recyclerView, View view, int position);
    }

    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;

    public RecyclerTouchHelper(final RecyclerView recyclerView, final OnTouchStateListener listener) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onRecyclerItemClick(recyclerView, child, recyclerView.getChildAdapterPosition(child));
                    return true;
                }
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
