package com.lornelia.cloud.wiget.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.UploadSamplingNetworkInfo;
import com.lornelia.cloud.bean.UseServiceInfo;
import com.sunmoon.view.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The network check result: one cell per measured item (gateway delay, gateway loss, server delay,
 * server loss, route trace, in the order of R.array.samplingNetwork) with the measured value, in a
 * grid; with numbering on, each name gets its number. The route trace spans the whole row.
 */
public class SamplingAdapter extends RecyclerView.Adapter<SamplingAdapter.Holder> {

    private final RecyclerView recyclerView;
    private final List<String> names = new ArrayList<>();
    private boolean showNumeration;
    private int spanCount = 1;
    private UploadSamplingNetworkInfo.SamplingResult result;

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    public SamplingAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
    }

    public void setData(List<String> items) {
        names.clear();
        if (items != null) {
            names.addAll(items);
        }
        notifyDataSetChanged();
    }

    /** Numbers the items when show is set and lays them out in spanCount columns. */
    public void setShowNumeration(boolean show, int spanCount) {
        showNumeration = show;
        this.spanCount = Math.max(1, spanCount);
        GridLayoutManager grid = new GridLayoutManager(recyclerView.getContext(), this.spanCount);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == names.size() - 1 && names.size() % SamplingAdapter.this.spanCount != 0
                        ? SamplingAdapter.this.spanCount : 1;
            }
        });
        recyclerView.setLayoutManager(grid);
        notifyDataSetChanged();
    }

    public void setSamplingResult(UploadSamplingNetworkInfo.SamplingResult result) {
        this.result = result;
        notifyDataSetChanged();
    }

    private String valueAt(int position) {
        if (result == null) {
            return "";
        }
        String value;
        switch (position) {
            case 0:
                value = result.getGateWayPing();
                break;
            case 1:
                value = result.getGateWayPacketLoss();
                break;
            case 2:
                value = TextUtils.isEmpty(result.getServerDelay()) ? result.getServerPing() : result.getServerDelay();
                break;
            case 3:
                value = result.getServerPacketLoss();
                break;
            case 4:
                value = result.getTraceRoute();
                break;
            default:
                value = null;
        }
        return value == null ? "" : value;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        text.setTextColor(0xFF333333);
        text.setTextSize(13);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String name = showNumeration ? (position + 1) + ". " + names.get(position) : names.get(position);
        String value = valueAt(position);
        holder.text.setText(TextUtils.isEmpty(value) ? name
                : holder.text.getContext().getString(R.string.cloudwidgets_sampling_item, name, value));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /** Space between the cells of a grid of spanCount columns. */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int spacing;

        public SpacingDecoration(int spanCount, int spacing) {
            this.spanCount = Math.max(1, spanCount);
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            outRect.top = position >= spanCount ? spacing : 0;
        }
    }

    /**
     * The services a network check can be run against, by title; with selection on, the tapped
     * service is marked before the listener is told.
     */
    public static class ServiceAdapter extends BaseRecyclerAdapter<UseServiceInfo.DataBean, Holder> {

        private boolean selectable;
        private int selected = -1;

        public ServiceAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }

        public void setServices(List<UseServiceInfo.DataBean> services) {
            data.clear();
            if (services != null) {
                data.addAll(services);
            }
            notifyDataSetChanged();
        }

        public void setSelectable(boolean selectable) {
            this.selectable = selectable;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            TextView text = new TextView(parent.getContext());
            text.setTextSize(15);
            text.setPadding(pad, pad, pad, pad);
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            final Holder holder = new Holder(text);
            bindClick(holder);
            return holder;
        }

        @Override
        protected void onItemClicked(View view, int position) {
            if (selectable) {
                int old = selected;
                selected = position;
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(position);
            }
            super.onItemClicked(view, position);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            UseServiceInfo.DataBean service = data.get(position);
            String title = service.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = service.getProductName();
            }
            holder.text.setText(title);
            holder.text.setTextColor(selectable && position == selected ? 0xFF2F7CF6 : 0xFF333333);
        }
    }
}
