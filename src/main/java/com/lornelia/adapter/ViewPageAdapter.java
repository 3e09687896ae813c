/*
 * Pages a fixed list of ready-made views. Each page is the view itself: it is added to the pager's
 * container when the page is instantiated and removed when it is destroyed.
 */
package com.lornelia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 帮助页等由固定几页视图组成的 ViewPager 的适配器。
 */
public class ViewPageAdapter extends PagerAdapter {
    private final List<View> views;
    private final Context context;

    public ViewPageAdapter(List<View> views, Context context) {
        this.views = views;
        this.context = context;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough, because instantiateItem returns the view itself as the page
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in the list and is added again when its page comes
        // back.
        container.removeView((View) object);
    }
}
