/*
 * A guide panel for touch-screen mode, built like the mouse guide: it inflates its own layout and
 * sends clicks on a back area and a start-using label to one listener as onBack or onStartUsing.
 * Every constructor ends in init, so the children and click wiring exist however the view is
 * created. It holds no state but the listener. MouseModeLayer uses these calls to return to its
 * menu or to confirm touch mode.
 */
package com.lornelia.gamestream.core.widget.guide;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.lornelia.gamestream.core.R;

public class TouchScreenModeGuideLayer extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLlBack;
    private TextView mTvStartUsing;

    private OnTouchScreenModeGuideListener mListener;

    public TouchScreenModeGuideLayer(Context context) {
        super(context);
        init(context);
    }

    public TouchScreenModeGuideLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchScreenModeGuideLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The super constructor taking defStyleRes exists only from API 21, hence the Lollipop target.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TouchScreenModeGuideLayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // With this as root the layout's views become children, so the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.dl_touch_screen_mode_guide_layer, this);
        mLlBack = (LinearLayout) findViewById(R.id.ll_touch_screen_mode_guide_back);
        mTvStartUsing = (TextView) findViewById(R.id.tv_touch_screen_mode_start_using);

        mLlBack.setOnClickListener(this);
        mTvStartUsing.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener both clicks are ignored.
        if (mListener == null) {
            return;
        }

        // Views are matched by reference against the two children found in init, not by id.
        if (v.equals(mLlBack)) {
            mListener.onBack();
        } else if (v.equals(mTvStartUsing)) {
            mListener.onStartUsing();
        }
    }

    /**
     * Replaces any earlier listener; null makes both clicks do nothing.
     */
    public void setOnTouchScreenModeGuideListener(OnTouchScreenModeGuideListener listener) {
        mListener = listener;
    }

    public interface OnTouchScreenModeGuideListener {
        void onBack();

        void onStartUsing();
    }
}
