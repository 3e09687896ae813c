package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.bean.ServiceType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per service kind for the home tab's kind pager: the kind's name on its gradient
 * (sub_gradation_start to sub_gradation_end; grey when the kind has none).
 */
public class ServiceListViewPageAdapter extends PagerAdapter {

    private final Context context;
    private final List<ServiceType> types = new ArrayList<>();

    public ServiceListViewPageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ServiceType> items) {
        types.clear();
        if (items != null) {
            types.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private static int color(String value, int fallback) {
        if (TextUtils.isEmpty(value)) {
            return fallback;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ServiceType type = types.get(position);
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        page.setTextColor(0xFFFFFFFF);
        page.setTextSize(18);
        page.setText(type.getService_name());
        ServiceType.ExtraConfigure extra = type.getExtra_configure();
        int start = color(extra != null ? extra.getSub_gradation_start() : null, 0xFF9E9E9E);
        int end = color(extra != null ? extra.getSub_gradation_end() : null, start);
        page.setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{start, end}));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
