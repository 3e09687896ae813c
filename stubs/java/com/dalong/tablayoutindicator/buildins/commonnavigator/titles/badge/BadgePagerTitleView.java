// Stand-in for MagicIndicator (renamed com.dalong.tablayoutindicator; served by no registry): a tab title with an optional badge view (e.g. a red dot) beside it.
package com.dalong.tablayoutindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Keeps the inner title as its first child and an optional badge on top of it. Selection is passed
 * to the inner title and, while autoCancelBadge holds, removes the badge. Layout places the badge
 * by its rules: RIGHT and BOTTOM anchors measure from the far edge, and any other anchor measures
 * from the left padding or the top.
 */
public class BadgePagerTitleView extends FrameLayout implements IPagerTitleView {

    private IPagerTitleView innerPagerTitleView;
    private View badgeView;
    private BadgeRule xBadgeRule;
    private BadgeRule yBadgeRule;
    private boolean autoCancelBadge = true;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    public void setInnerPagerTitleView(IPagerTitleView inner) {
        if (innerPagerTitleView instanceof View) {
            removeView((View) innerPagerTitleView);
        }
        innerPagerTitleView = inner;
        if (inner instanceof View) {
            addView((View) inner, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public View getBadgeView() {
        return badgeView;
    }

    public void setBadgeView(View badge) {
        if (badgeView != null) {
            removeView(badgeView);
        }
        badgeView = badge;
        if (badge != null) {
            addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setXBadgeRule(BadgeRule rule) {
        xBadgeRule = rule;
        requestLayout();
    }

    public void setYBadgeRule(BadgeRule rule) {
        yBadgeRule = rule;
        requestLayout();
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        this.autoCancelBadge = autoCancelBadge;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (badgeView == null) {
            return;
        }
        int w = badgeView.getMeasuredWidth();
        int h = badgeView.getMeasuredHeight();
        int x = getPaddingLeft();
        int y = 0;
        if (xBadgeRule != null) {
            x = xBadgeRule.getAnchor() == BadgeAnchor.RIGHT
                    ? getWidth() - getPaddingRight() - w + xBadgeRule.getOffset()
                    : getPaddingLeft() + xBadgeRule.getOffset();
        }
        if (yBadgeRule != null) {
            y = yBadgeRule.getAnchor() == BadgeAnchor.BOTTOM
                    ? getHeight() - h - yBadgeRule.getOffset()
                    : yBadgeRule.getOffset();
        }
        badgeView.layout(x, y, x + w, y + h);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            setBadgeView(null);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }
}
