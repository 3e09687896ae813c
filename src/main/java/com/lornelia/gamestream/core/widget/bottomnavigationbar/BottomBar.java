/*
 * A horizontal strip of equal-width tabs that tracks one selected index. Taps, setCurrentItem and
 * a bound ViewPager all go through select, which changes selection state and then reports the
 * change to one listener. The first tab added is selected without any callback. Selecting here
 * never moves the pager.
 */
package com.lornelia.gamestream.core.widget.bottomnavigationbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom navigation bar: tabs side by side with equal widths. Tapping a tab (or
 * setCurrentItem, or the bound pager moving) selects it and tells the listener which tab was
 * selected, unselected or tapped again.
 */
public class BottomBar extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }

    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    /**
     * -1 means no tab has been added yet.
     */
    private int currentPosition = -1;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        // The tab's position is its index at the moment it is added.
        tab.setTabPosition(tabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored position at click time rather than capturing the index.
                select(tab.getTabPosition());
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // Only the first added tab starts selected, with no listener call.
        if (currentPosition < 0) {
            currentPosition = 0;
            tab.setSelected(true);
        }
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Keeps the selected tab in step with the pager's page. */
    public void bindViewPage(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Skips the current page so page changes never report a reselect.
                if (position != currentPosition) {
                    select(position);
                }
            }
        });
    }

    public BottomBarTab getItem(int index) {
        // Out-of-range indexes return null instead of throwing.
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void setCurrentItem(int index) {
        select(index);
    }

    private void select(int position) {
        // Out-of-range positions are ignored with no callback.
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int pre = currentPosition;
        if (pre >= 0) {
            tabs.get(pre).setSelected(false);
        }
        tabs.get(position).setSelected(true);
        currentPosition = position;
        if (listener != null) {
            // The unselected callback comes before the selected one, and is skipped when nothing
            // was selected before.
            if (pre >= 0) {
                listener.onTabUnselected(pre);
            }
            listener.onTabSelected(position, pre);
        }
    }
}
