/*
 * Shows a factory's item views in a ViewFlipper and reports taps together with the matching data.
 * setMarqueeFactory links the factory back to this view, so later setData calls rebuild the
 * children through refreshViews. startFlipping and stopFlipping only record whether flipping is
 * wanted. updateFlipping starts it only with a positive interval and at least two children, and it
 * reruns whenever the interval or the children change.
 */
package com.lornelia.gamestream.core.widget.marquee;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * A ViewFlipper that shows its factory's item views one after another (flipping only while there
 * are at least two items and the interval is positive) and reports taps on the shown item.
 */
public class MarqueeView extends ViewFlipper {

    private MarqueeFactory<?, ?> factory;
    private OnItemClickListener onItemClickListener;
    private boolean wantFlipping;
    /**
     * Defaults to 3000 ms; zero or a negative value stops flipping.
     */
    private int interval = 3000;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(MarqueeFactory<?, ?> factory) {
        this.factory = factory;
        factory.attach(this);
        refreshViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setInAndOutAnimation(int inAnimResId, int outAnimResId) {
        setInAndOutAnimation(AnimationUtils.loadAnimation(getContext(), inAnimResId),
                AnimationUtils.loadAnimation(getContext(), outAnimResId));
    }

    public void setInAndOutAnimation(Animation in, Animation out) {
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public void setFlipInterval(int milliseconds) {
        interval = milliseconds;
        if (milliseconds > 0) {
            // A non-positive interval is stored here but never passed on, so the flipper keeps its
            // last positive interval.
            super.setFlipInterval(milliseconds);
        }
        updateFlipping();
    }

    @Override
    public void startFlipping() {
        wantFlipping = true;
        updateFlipping();
    }

    @Override
    public void stopFlipping() {
        wantFlipping = false;
        super.stopFlipping();
    }

    private void updateFlipping() {
        if (wantFlipping && interval > 0 && getChildCount() > 1) {
            super.startFlipping();
        } else {
            super.stopFlipping();
        }
    }

    void refreshViews() {
        // Rebuilds from scratch: children from an earlier data set are removed before the
        // factory's current views are added.
        removeAllViews();
        if (factory != null) {
            List<? extends View> views = factory.getMarqueeViews();
            for (int i = 0; i < views.size(); i++) {
                final View item = views.get(i);
                final int position = i;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The data is looked up by position when the tap happens, from the
                            // factory's current list.
                            onItemClickListener.onItemClickListener(item, factory.getData().get(position), position);
                        }
                    }
                });
                // A view that already has a parent is skipped, because adding it again would
                // throw.
                if (item.getParent() == null) {
                    addView(item);
                }
            }
        }
        // Adding or removing children can change whether flipping is possible; dropping to one
        // item, for example, stops it.
        updateFlipping();
    }
}
