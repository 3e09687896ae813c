/*
 * Builds one bottom-bar tab entirely in code. A centered column with a 24dp icon over an 11sp
 * title fills the frame, and a count badge and a small dot sit on top of it, both hidden at first.
 * Selecting the tab swaps the icon resource and the title color together. setImageTipVisible shows
 * the badge, setImageTip positions it, and setRedDot toggles the dot on its own. The owning bar
 * records the tab's index through setTabPosition.
 */
package com.lornelia.gamestream.core.widget.bottomnavigationbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the BottomBar: an icon (normal or selected) over a title, with an optional number tip
 * and an optional red dot at the icon's corner.
 */
public class BottomBarTab extends FrameLayout {

    /**
     * Title text color while the tab is selected; NORMAL_COLOR is used otherwise.
     */
    private static final int SELECTED_COLOR = 0xFFFF6724;
    private static final int NORMAL_COLOR = 0xFF818181;

    private final int normalIcon;
    private final int selectedIcon;
    private final ImageView icon;
    private final TextView title;
    private final TextView tip;
    private final View redDot;
    /**
     * Stays -1 until setTabPosition is called.
     */
    private int tabPosition = -1;

    public BottomBarTab(Context context, int normalIcon, int selectedIcon, String titleText) {
        super(context);
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        // Sizes below are given in dp and multiplied by density, so at density 3 the 24dp icon
        // becomes 72 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(normalIcon);
        column.addView(icon, new LinearLayout.LayoutParams((int) (24 * density), (int) (24 * density)));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(11);
        title.setTextColor(NORMAL_COLOR);
        column.addView(title);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        tip = new TextView(context);
        tip.setTextColor(0xFFFFFFFF);
        tip.setTextSize(10);
        tip.setGravity(Gravity.CENTER);
        tip.setBackground(circle(0xFFF43530));
        tip.setVisibility(GONE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        redDot = new View(context);
        redDot.setBackground(circle(0xFFF43530));
        redDot.setVisibility(GONE);
        LayoutParams dotLp = new LayoutParams((int) (8 * density), (int) (8 * density),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With CENTER_HORIZONTAL gravity, the left margin shifts the 8dp dot right of center. Its
        // left edge lands 10dp past center, so it straddles the right edge of the 24dp icon, which
        // reaches 12dp past center. The dot sits 4dp below the tab's top.
        dotLp.leftMargin = (int) (14 * density);
        dotLp.topMargin = (int) (4 * density);
        addView(redDot, dotLp);
    }

    /**
     * Returns a new drawable on each call, so the badge and the dot each own their background.
     */
    private static GradientDrawable circle(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        return d;
    }

    @Override
    public void setSelected(boolean selected) {
        // The super call keeps the view's selected state in step with the icon and color swap.
        super.setSelected(selected);
        icon.setImageResource(selected ? selectedIcon : normalIcon);
        title.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
    }

    void setTabPosition(int position) {
        tabPosition = position;
    }

    int getTabPosition() {
        return tabPosition;
    }

    public void setImageTipVisible(int visibility) {
        tip.setVisibility(visibility);
    }

    /** Shows count (99+ above 99) in a tip leftMargin px from the tab's left edge, size px high. */
    public void setImageTip(int count, int leftMargin, int size) {
        // Counts above 99 collapse to "99+": 5 shows "5" and 150 shows "99+".
        tip.setText(count > 99 ? "99+" : String.valueOf(count));
        // New layout params replace the constructor's and pin the badge to the top-start, so
        // leftMargin is counted from the tab's left edge.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.START);
        lp.leftMargin = leftMargin;
        // A minimum width equal to the height keeps a one-digit badge round instead of narrow.
        tip.setMinWidth(size);
        tip.setLayoutParams(lp);
    }

    public void setRedDot(boolean show) {
        redDot.setVisibility(show ? VISIBLE : GONE);
    }
}
