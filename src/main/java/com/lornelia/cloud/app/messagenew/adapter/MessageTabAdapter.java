/*
 * Builds the two tab titles and the underline indicator for a CommonNavigator tab bar. Each title
 * is a colour-changing text view wrapped in a badge container that can show a red-dot image near
 * its top-right corner. Taps on a title go to an OnTabClickListener with the tab index.
 * badgeVisible remembers each tab's dot state, so titles built again later keep it. badgeViews
 * holds the latest title view per position, so updateBadge can change the dot on a view already on
 * screen.
 */
package com.lornelia.cloud.app.messagenew.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.badge.BadgeRule;
import com.lornelia.cloud.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MessageTabAdapter extends CommonNavigatorAdapter {

    private Context context;
    /**
     * Needs at least two entries, because getTitleView reads titles[position] for positions 0 and
     * 1.
     */
    private String[] titles;
    private List<BadgePagerTitleView> badgeViews;
    /**
     * Only used to bound updateBadge. getCount returns a literal 2 and badgeVisible holds two
     * flags, so all three must change together if the tab count changes.
     */
    private final int tabCount = 2;
    private OnTabClickListener listener;
    /**
     * Per-tab dot flag, with both dots shown at first. It is read when a title is built and
     * written by updateBadge.
     */
    private final boolean[] badgeVisible = {true, true};

    public MessageTabAdapter(Context context, String[] titles) {
        // The capacity is only a size hint; the list stays empty until getTitleView adds views.
        badgeViews = new ArrayList<>(tabCount);
        this.context = context;
        this.titles = titles;
    }

    /**
     * Fixed at 2 whatever the length of titles.
     */
    @Override public int getCount() {
        return 2;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
        SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setText(titles[position]);
        simplePagerTitleView.setNormalColor(Color.parseColor("#818181"));
        simplePagerTitleView.setSelectedColor(Color.parseColor("#1f1e1e"));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the px26 dimension is applied as raw pixels
        // rather than being scaled again as sp.
        simplePagerTitleView.setTextSize(0, context.getResources().getDimension(R.dimen.px26));
        simplePagerTitleView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (listener!=null){
                    listener.onTabClick(position);
                }
            }
        });
        badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
        // New tabs start with the red dot shown unless it was hidden through updateBadge.
        configureBadge(context, badgePagerTitleView, badgeVisible[position]);
        badgePagerTitleView.setAutoCancelBadge(false);
        // Padding and badge offsets read resources from the constructor's context, while the views
        // themselves are created with the context argument.
        badgePagerTitleView.setPadding(this.context.getResources().getDimensionPixelOffset(R.dimen.px60),0,this.context.getResources().getDimensionPixelOffset(R.dimen.px60),0);
        // badgeViews is first filled in creation order, so updateBadge assumes tabs were created for
        // position 0, then 1; later rebuilds replace the view at that position.
        if (position < badgeViews.size()) {
            badgeViews.set(position, badgePagerTitleView);
        } else {
            badgeViews.add(badgePagerTitleView);
        }
        return badgePagerTitleView;
    }

    /**
     * Shows or hides the red dot on the tab at the given position.
     * @param position tab index
     * @param visible whether the red dot is shown
     */
    public void updateBadge(int position, boolean visible){
        // Only the upper bound is checked. A negative position throws at the badgeVisible access
        // below.
        if (position>=tabCount){
            return;
        }
        // The flag is stored before the view lookup, so a title built later still uses the new
        // state.
        badgeVisible[position] = visible;
        // Throws IndexOutOfBoundsException if no title has been built yet for this position. For
        // example, updateBadge(1, false) before any getTitleView call saves the flag, then get(1)
        // on the empty list throws. The null check only covers null entries.
        BadgePagerTitleView badgeView = badgeViews.get(position);
        if (badgeView==null){
            return;
        }
        configureBadge(context, badgeView, visible);
    }

    /**
     * Inflates a dot only when one is wanted and none is attached, so repeated calls with visible
     * true reuse the same image. Hiding removes the badge view and calls notifyDataSetChanged on
     * the adapter, and that also happens when getTitleView builds a tab whose flag is false.
     */
    private void configureBadge(Context context, BadgePagerTitleView badgeView, boolean visible) {
        if (badgeView == null) return;
        if (visible && badgeView.getBadgeView() == null) {
            // Inflating with a null root means the layout_* attributes on the dot layout's root
            // element are not applied.
            ImageView badgeImageView = (ImageView) LayoutInflater.from(context).inflate(
                    R.layout.view_message_red_dot, null);
            badgeView.setBadgeView(badgeImageView);
            // Places the dot px2 from the right anchor and px2 from the top anchor of the title.
            badgeView
                    .setXBadgeRule(new BadgeRule(BadgeAnchor.RIGHT, this.context.getResources().getDimensionPixelOffset(R.dimen.px2)));
            badgeView
                    .setYBadgeRule(new BadgeRule(BadgeAnchor.TOP, this.context.getResources().getDimensionPixelOffset(R.dimen.px2)));
        } else if (visible == false) {
            badgeView.setBadgeView(null);
            notifyDataSetChanged();
        }
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // The indicator's corner radius (px2) and line height (px4) come from the constructor's
        // context, like the title padding.
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setColors(Color.parseColor("#ff6724"));
        indicator.setRoundRadius(this.context.getResources().getDimensionPixelOffset(R.dimen.px2));
        indicator.setLineHeight(this.context.getResources().getDimensionPixelOffset(R.dimen.px4));
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        return indicator;
    }

    public interface OnTabClickListener{
        void onTabClick(int position);
    }

    public void setOnTabClickListener(OnTabClickListener listener){
        this.listener = listener;
    }

}
