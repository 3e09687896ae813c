/*
 * A title bar built in code with a back label on the left and a single-line title in the centre.
 * Both labels report taps to one listener, passing an area constant and, for the title, its
 * current text. Taps before a listener is set are ignored.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧“返回”，中间标题。点击返回时回调 onClicked(view, AREA_BACK, null)，点击标题回调 AREA_TITLE 和标题文字。
 */
public class DLTitleBar extends RelativeLayout {

    public static final int AREA_TITLE = 1;
    public static final int AREA_BACK = 2;

    private final TextView mTvBack;
    private final TextView mTvTitle;
    private OnTitleBarListener mListener;

    public DLTitleBar(Context context) {
        this(context, null);
    }

    public DLTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DLTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 48dp tall, at density 3 this is 144 px, used both as the bar's minimum height and as the
        // labels' height.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        setBackgroundColor(Color.parseColor("#FF2B2F3A"));

        mTvBack = new TextView(context);
        mTvBack.setText("返回");
        mTvBack.setTextColor(Color.WHITE);
        mTvBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvBack.setGravity(Gravity.CENTER_VERTICAL);
        mTvBack.setPadding(padding, 0, padding, 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        // The back label is pinned left; the title is centred in the whole bar, not in the space
        // beside the label.
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(mTvBack, backParams);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTvTitle, titleParams);

        mTvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The back tap passes null as the message.
                    mListener.onClicked(v, AREA_BACK, null);
                }
            }
        });
        mTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reads the title at tap time, so it reports whatever setTitle last set.
                    mListener.onClicked(v, AREA_TITLE, mTvTitle.getText().toString());
                }
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setOnTitleBarClickListener(OnTitleBarListener listener) {
        mListener = listener;
    }

    public interface OnTitleBarListener {
        void onClicked(View view, int area, String msg);
    }
}
