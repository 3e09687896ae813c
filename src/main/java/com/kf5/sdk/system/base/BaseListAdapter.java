/*
 * Base for list adapters over a caller-owned List: the count, item lookup and ids come from that
 * list, and subclasses supply getView using inflateView and findChildView.
 */
package com.kf5.sdk.system.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> items;
    private LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    protected List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        // Negative positions give null, while a position at or past the end still reaches
        // items.get and throws.
        return position >= 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup viewGroup);

    protected View inflateView(int resId, ViewGroup viewGroup) {
        return inflater.inflate(resId, viewGroup, false);
    }

    protected <V extends View> V findChildView(View rootView, int id) {
        return rootView.findViewById(id);
    }
}
