/*
 * Adopts the given RecyclerView in the constructor: a horizontal LinearLayoutManager, a
 * PagerSnapHelper so that a fling settles on one picture, and this adapter. scrollTask is a
 * self-rescheduling Runnable on a main-thread Handler. setAutoScroll and setData remove any
 * pending run before posting a new one, so only one chain is active. The chain ends on its own
 * when auto-scroll is off, there are fewer than two pictures, or the activity is finishing.
 */
package com.lornelia.cloud.wiget.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornelia.cloud.util.ImageLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture strip of the product page: it takes over the given RecyclerView (horizontal, one
 * picture per page) and, when auto-scroll is on, moves to the next picture every three seconds.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.Holder> {

    /**
     * Delay in milliseconds between two automatic moves.
     */
    private static final long SCROLL_INTERVAL = 3000;

    private final Activity activity;
    private final RecyclerView recyclerView;
    /**
     * The adapter's own list; setData replaces its contents rather than keeping the caller's list.
     */
    private final List<String> urls = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * On by default, but nothing is scheduled until setAutoScroll or setData runs.
     */
    private boolean autoScroll = true;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (autoScroll && urls.size() > 1 && lm != null && !activity.isFinishing()) {
                // Wraps around to the start, e.g. with 3 pictures and picture 2 in front, (2 + 1)
                // % 3 = 0.
                int next = (lm.findFirstVisibleItemPosition() + 1) % urls.size();
                recyclerView.smoothScrollToPosition(next);
                // Reposts itself only while the condition above holds, which ends the chain
                // otherwise.
                handler.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    public BannerAdapter(Activity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(this);
    }

    public BannerAdapter setAutoScroll(boolean autoScroll) {
        this.autoScroll = autoScroll;
        // The pending run is removed first, so repeated calls do not stack parallel chains.
        handler.removeCallbacks(scrollTask);
        if (autoScroll) {
            handler.postDelayed(scrollTask, SCROLL_INTERVAL);
        }
        return this;
    }

    public void setData(List<String> pictures) {
        urls.clear();
        if (pictures != null) {
            urls.addAll(pictures);
        }
        notifyDataSetChanged();
        // Restarts the timer, so the first automatic move comes a full interval after the new
        // data.
        setAutoScroll(autoScroll);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each picture fills the whole strip, so one item makes one page.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageLoadUtils.loadImage(activity, holder.image, urls.get(position));
    }

    @Override
    public int getItemCount() {
        return urls.size();
    }
}
