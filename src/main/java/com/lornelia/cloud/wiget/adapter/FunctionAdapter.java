package com.lornelia.cloud.wiget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.bean.ServiceInfoFun;
import com.sunmoon.view.adapter.BaseListAdapter;

/**
 * The function rows of the product page: one row per function title; a tap reports the row's
 * position to the listener.
 */
public class FunctionAdapter extends BaseListAdapter<ServiceInfoFun> {

    private final Context context;
    private final OnFunctionClickListener listener;

    public FunctionAdapter(Context context, OnFunctionClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : newRow();
        ServiceInfoFun fun = getItem(position);
        row.setText(fun != null ? fun.getTitle() : "");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFunctionClick(v, position);
                }
            }
        });
        return row;
    }

    private TextView newRow() {
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        TextView row = new TextView(context);
        row.setTextColor(0xFF333333);
        row.setTextSize(15);
        row.setPadding(pad, pad, pad, pad);
        return row;
    }
}
