package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.dalong.tablayoutindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.lornelia.cloud.bean.ServiceKindsTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The service-kind tabs of the home tab (for a CommonNavigator): one title per kind, drawn in the
 * kind's gradient start colour when selected; a tap, or setSelectedPosition, asks the listener to
 * show that kind's page.
 */
public class ServiceKindsAdapter extends CommonNavigatorAdapter {

    public interface ServiceKindsListener {
        void selectPage(int index);
    }

    private static final int DEFAULT_SELECTED_COLOR = 0xFF1F1E1E;

    private final List<ServiceKindsTab> tabs = new ArrayList<>();
    private final ServiceKindsListener listener;

    public ServiceKindsAdapter(ServiceKindsListener listener) {
        this.listener = listener;
    }

    public void setData(List<ServiceKindsTab> items) {
        tabs.clear();
        if (items != null) {
            tabs.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Selects the kind at position (ignored when there is no such kind). */
    public void setSelectedPosition(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        if (listener != null) {
            listener.selectPage(position);
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) {
            return fallback;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView title = new ColorTransitionPagerTitleView(context);
        ServiceKindsTab tab = tabs.get(index);
        title.setText(tab.getName());
        title.setNormalColor(0xFF818181);
        title.setSelectedColor(parseColor(tab.getGradStart(), DEFAULT_SELECTED_COLOR));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(index);
            }
        });
        return title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        indicator.setColors(tabs.isEmpty() ? 0xFFFF6724 : parseColor(tabs.get(0).getGradStart(), 0xFFFF6724));
        return indicator;
    }
}
