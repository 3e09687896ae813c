/*
 * Reports taps on child views of BaseQuickAdapter rows by watching the RecyclerView's touch stream
 * without consuming it. onInterceptTouchEvent feeds every event to a GestureDetector bound to the
 * current RecyclerView. A single tap goes to handleTap, which finds the row under the finger and
 * checks its position against the adapter data. It then picks the target child, either from the
 * holder's registered ids or by searching the row for a clickable view, and calls
 * onSimpleItemChildClick.
 */
package com.lornelia.dlbaselib.adapter.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.adapter.BaseViewHolder;

/**
 * Touch listener (RecyclerView.addOnItemTouchListener) that reports taps on child views of the
 * items of a BaseQuickAdapter: the children registered with BaseViewHolder.addOnClickListener,
 * or - when an item registered none - the clickable child (e.g. a CheckBox) under the finger.
 * The tap still reaches the child itself.
 */
public abstract class OnItemChildClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is rebuilt when the listener sees a different RecyclerView, so handleTap
        // always reads from the view whose events it received.
        if (recyclerView != rv || gestureDetector == null) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    handleTap(ev);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false, here and in onSingleTapUp, never claims the gesture, so the child still
        // gets its own click.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void handleTap(MotionEvent e) {
        RecyclerView rv = recyclerView;
        if (rv == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        View item = rv.findChildViewUnder(e.getX(), e.getY());
        if (item == null) {
            return;
        }
        RecyclerView.ViewHolder vh = rv.getChildViewHolder(item);
        if (!(vh instanceof BaseViewHolder)) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) vh;
        int position = holder.getLayoutPosition();
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        // Positions past the end of getData() are dropped, so a row beyond the data list never
        // reports a child click.
        if (position == RecyclerView.NO_POSITION || position >= adapter.getData().size()) {
            return;
        }
        // Raw coordinates are screen-relative, which matches the getLocationOnScreen bounds that
        // contains compares them with.
        int rawX = (int) e.getRawX();
        int rawY = (int) e.getRawY();
        View target = null;
        // Registered ids are tried in the order they were added, and the first shown child under
        // the finger wins. When ids exist but none is hit, nothing is reported and no fallback
        // search runs.
        if (!holder.getChildClickViewIds().isEmpty()) {
            for (Integer id : holder.getChildClickViewIds()) {
                View child = item.findViewById(id);
                if (child != null && child.isShown() && contains(child, rawX, rawY)) {
                    target = child;
                    break;
                }
            }
        } else {
            target = findClickableChild(item, rawX, rawY);
        }
        if (target != null) {
            onSimpleItemChildClick(adapter, target, position);
        }
    }

    private static View findClickableChild(View view, int rawX, int rawY) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are walked last to first, so the one drawn on top is tried first. Recursing
            // before the isClickable check makes the deepest clickable view win: a CheckBox inside
            // a clickable LinearLayout returns the CheckBox.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (!child.isShown() || !contains(child, rawX, rawY)) {
                    continue;
                }
                View found = findClickableChild(child, rawX, rawY);
                if (found != null) {
                    return found;
                }
                if (child.isClickable()) {
                    return child;
                }
            }
        }
        return null;
    }

    private static boolean contains(View view, int rawX, int rawY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        return rect.contains(rawX, rawY);
    }
}
