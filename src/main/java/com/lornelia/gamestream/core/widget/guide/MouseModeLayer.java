/*
 * A container that shows a menu with a mouse entry and a touch-screen entry, and on a pick hides
 * the menu and shows the matching guide panel. Each guide's back click returns to the menu. Each
 * start-using click reports the mode to the outer listener as a boolean, true for mouse and false
 * for touch, then resets to the menu and hides this whole layer. The three areas are switched only
 * by visibility, and each handled click sets all three, leaving one of them visible.
 */
package com.lornelia.gamestream.core.widget.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import android.support.annotation.Nullable;

import com.lornelia.gamestream.core.R;

public class MouseModeLayer extends LinearLayout implements View.OnClickListener {

    private MouseModeGuideLayer mMouseModeGuideLayer;
    private TouchScreenModeGuideLayer mTouchScreenModeGuideLayer;
    private LinearLayout mLlMouseModeMenu;
    private LinearLayout mLlMouseMode;
    private LinearLayout mLlTouchScreen;

    private OnMouseModeLayerListener mListener;

    public MouseModeLayer(Context context) {
        super(context);
        init(context);
    }

    public MouseModeLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MouseModeLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MouseModeLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_mouse_mode_layer, this);

        mLlMouseModeMenu = (LinearLayout) findViewById(R.id.ll_mouse_mode_menu);
        mLlMouseMode = (LinearLayout) findViewById(R.id.ll_mouse_mode_);
        mLlTouchScreen = (LinearLayout) findViewById(R.id.ll_touch_screen_mode);
        // The layout must host the two guide classes at these ids; any other view type there makes
        // these casts throw ClassCastException.
        mMouseModeGuideLayer = (MouseModeGuideLayer) findViewById(R.id.mouse_mode_guide);
        mTouchScreenModeGuideLayer = (TouchScreenModeGuideLayer) findViewById(R.id.touch_screen_mode_guide);

        // Only the two menu entries use this class's onClick; the guides' clicks come back through
        // the listeners set below.
        mLlMouseMode.setOnClickListener(this);
        mLlTouchScreen.setOnClickListener(this);

        mMouseModeGuideLayer.setOnMouseModeGuideListener(new MouseModeGuideLayer.OnMouseModeGuideListener() {
            @Override
            public void onBack() {
                mMouseModeGuideLayer.setVisibility(View.GONE);
                mTouchScreenModeGuideLayer.setVisibility(View.GONE);
                mLlMouseModeMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartUsing() {
                // The outer listener hears of the mouse choice first; the panels are then reset to
                // the menu so the layer shows the menu if it is made visible again.
                if (mListener != null) {
                    mListener.onSelectMouseMode(true);
                }

                mMouseModeGuideLayer.setVisibility(View.GONE);
                mTouchScreenModeGuideLayer.setVisibility(View.GONE);
                mLlMouseModeMenu.setVisibility(View.VISIBLE);
                // Hides this layer itself, not just a child, after the choice is made.
                setVisibility(View.GONE);
            }
        });

        mTouchScreenModeGuideLayer.setOnTouchScreenModeGuideListener(new TouchScreenModeGuideLayer.OnTouchScreenModeGuideListener() {
            @Override
            public void onBack() {
                mTouchScreenModeGuideLayer.setVisibility(View.GONE);
                mMouseModeGuideLayer.setVisibility(View.GONE);
                mLlMouseModeMenu.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStartUsing() {
                // Here the reset and hiding sit inside the null check, so with no listener set a
                // start-using click leaves the touch guide showing.
                if (mListener != null) {
                    mListener.onSelectMouseMode(false);

                    mMouseModeGuideLayer.setVisibility(View.GONE);
                    mTouchScreenModeGuideLayer.setVisibility(View.GONE);
                    mLlMouseModeMenu.setVisibility(View.VISIBLE);
                    setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Picking an entry only swaps the menu for its guide; nothing reaches the outer listener
        // until start-using is clicked.
        if (v.equals(mLlMouseMode)) {
            mLlMouseModeMenu.setVisibility(View.GONE);
            mMouseModeGuideLayer.setVisibility(View.VISIBLE);
            mTouchScreenModeGuideLayer.setVisibility(View.GONE);
        } else if (v.equals(mLlTouchScreen)) {
            mLlMouseModeMenu.setVisibility(View.GONE);
            mMouseModeGuideLayer.setVisibility(View.GONE);
            mTouchScreenModeGuideLayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces any earlier listener; with null, the mouse guide's start-using still hides the
     * layer but the touch guide's does not.
     */
    public void setOnMouseModeLayerListener(OnMouseModeLayerListener listener) {
        mListener = listener;
    }

    /**
     * isMouseMode is true when it comes from the mouse guide and false when it comes from the
     * touch-screen guide.
     */
    public interface OnMouseModeLayerListener {
        void onSelectMouseMode(boolean isMouseMode);
    }
}
