package com.lornelia.cloud.wiget.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Products;
import com.lornelia.cloud.util.ImageLoadUtils;
import com.sunmoon.view.recycler.RecyclerTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab's product list: picture and name per product (the row's tag is its Products), and,
 * when the footer is on and there are at least footerMinCount products, a closing "no more" row.
 * A tap on a product row is reported to the listener.
 */
public class ServiceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Activity activity;
    private final RecyclerView recyclerView;
    private final List<Products> products = new ArrayList<>();
    private boolean showFooter;
    private int footerMinCount;
    private RecyclerTouchHelper.OnTouchStateListener listener;

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView name;

        ItemHolder(View root, ImageView pic, TextView name) {
            super(root);
            this.pic = pic;
            this.name = name;
        }
    }

    public ServiceListAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
    }

    /** Shows a closing row when show is set and the list has at least minCount products. */
    public void setFooter(boolean show, int minCount) {
        showFooter = show;
        footerMinCount = minCount;
        notifyDataSetChanged();
    }

    public void setListener(RecyclerTouchHelper.OnTouchStateListener listener) {
        this.listener = listener;
    }

    public void setData(List<Products> items) {
        products.clear();
        if (items != null) {
            products.addAll(items);
        }
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return showFooter && !products.isEmpty() && products.size() >= footerMinCount;
    }

    @Override
    public int getItemViewType(int position) {
        return position < products.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(activity);
            footer.setText(R.string.cloudwidgets_list_no_more);
            footer.setTextColor(0xFF999999);
            footer.setGravity(Gravity.CENTER);
            footer.setPadding(pad, pad, pad, pad);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView pic = new ImageView(activity);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        row.addView(pic, new LinearLayout.LayoutParams(pad * 5, pad * 5));
        TextView name = new TextView(activity);
        name.setTextColor(0xFF333333);
        name.setTextSize(15);
        name.setPadding(pad, 0, 0, 0);
        row.addView(name);
        final ItemHolder holder = new ItemHolder(row, pic, name);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onRecyclerItemClick(recyclerView, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            return;
        }
        Products product = products.get(position);
        ItemHolder item = (ItemHolder) holder;
        item.itemView.setTag(product);
        item.name.setText(product.getName());
        ImageLoadUtils.loadImage(activity, item.pic, product.getPic());
    }

    @Override
    public int getItemCount() {
        return products.size() + (hasFooter() ? 1 : 0);
    }
}
