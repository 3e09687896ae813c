// Stand-in for the vendor list-adapter base com.sunmoon.view.adapter.BaseListAdapter (served by no registry):
// a ListView adapter over a list of items, with a click listener for an item's function view.
package com.sunmoon.view.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    public interface OnFunctionClickListener {
        void onFunctionClick(android.view.View view, int position);
    }

    protected final List<T> data = new ArrayList<>();

    public void setData(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
