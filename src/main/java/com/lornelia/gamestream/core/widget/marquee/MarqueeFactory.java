package com.lornelia.gamestream.core.widget.marquee;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the item views of a MarqueeView from data: one view per datum (generateMarqueeItemView).
 * Setting new data rebuilds the views of the attached MarqueeView.
 */
public abstract class MarqueeFactory<V extends View, T> {

    protected final Context mContext;
    private final List<T> data = new ArrayList<>();
    private final List<V> views = new ArrayList<>();
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    protected abstract V generateMarqueeItemView(T data);

    public void setData(List<T> items) {
        data.clear();
        views.clear();
        if (items != null) {
            data.addAll(items);
            for (T item : items) {
                views.add(generateMarqueeItemView(item));
            }
        }
        if (marqueeView != null) {
            marqueeView.refreshViews();
        }
    }

    public List<T> getData() {
        return data;
    }

    public List<V> getMarqueeViews() {
        return views;
    }

    void attach(MarqueeView view) {
        marqueeView = view;
    }
}
