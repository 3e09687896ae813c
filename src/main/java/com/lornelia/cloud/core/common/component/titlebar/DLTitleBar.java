/*
 * Inflates the title bar layout and routes taps on its back view and right-hand text through
 * report. report passes the tapped view, the area code and the current title to the single
 * listener. Without a listener, a back tap falls back to the hosting activity's onBackPressed and
 * a right-hand tap does nothing.
 */
package com.lornelia.cloud.core.common.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * Title bar of the new UI's screens: back, title and an optional right-hand text. Clicks report
 * the area: 2 back, 3 right text.
 */
public class DLTitleBar extends FrameLayout {

    /**
     * Area codes passed as the action argument of onTitleBarClick.
     */
    public static final int ACTION_BACK = 2;
    public static final int ACTION_RIGHT = 3;

    public interface OnTitleBarClickListener {
        void onTitleBarClick(View v, int action, String title);
    }

    private final TextView mTvTitle;
    private final TextView mTvRight;
    private OnTitleBarClickListener mListener;

    public DLTitleBar(Context context) {
        this(context, null);
    }

    public DLTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_dl_title_bar, this, true);
        mTvTitle = findViewById(R.id.title_bar_title);
        mTvRight = findViewById(R.id.title_bar_right);
        findViewById(R.id.title_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(v, ACTION_BACK);
            }
        });
        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                report(v, ACTION_RIGHT);
            }
        });
    }

    /**
     * A set listener takes over both areas, back included, so the activity's onBackPressed is not
     * called; the fallback needs the view's context to be an Activity itself, not a wrapping
     * context.
     */
    private void report(View v, int action) {
        if (mListener != null) {
            mListener.onTitleBarClick(v, action, getTitle());
        } else if (action == ACTION_BACK && getContext() instanceof android.app.Activity) {
            ((android.app.Activity) getContext()).onBackPressed();
        }
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Read back from the view, so it returns whatever the title view holds, including text set in
     * the layout.
     */
    public String getTitle() {
        return mTvTitle.getText().toString();
    }

    public TextView getmTvRight() {
        return mTvRight;
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        mListener = listener;
    }
}
