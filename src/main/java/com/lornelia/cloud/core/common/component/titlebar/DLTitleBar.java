package com.lornelia.cloud.core.common.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * Title bar of the new UI's pages: back on the left, the title in the middle and an optional text
 * action on the right (hidden until a page shows it). Clicks are reported with an action code.
 */
public class DLTitleBar extends FrameLayout {

    /** The back button was clicked. */
    public static final int ACTION_BACK = 1;
    /** The right text was clicked; the extra is its text. */
    public static final int ACTION_RIGHT = 3;

    public interface OnTitleBarClickListener {
        void onTitleBarClick(View v, int action, String extra);
    }

    private TextView mTvBack;
    private TextView mTvTitle;
    private TextView mTvRight;
    private OnTitleBarClickListener mListener;

    public DLTitleBar(Context context) {
        this(context, null);
    }

    public DLTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_dl_title_bar, this, true);
        mTvBack = (TextView) findViewById(R.id.title_bar_back);
        mTvTitle = (TextView) findViewById(R.id.title_bar_title);
        mTvRight = (TextView) findViewById(R.id.title_bar_right);
        mTvBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleBarClick(v, ACTION_BACK, getTitle());
                }
            }
        });
        mTvRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onTitleBarClick(v, ACTION_RIGHT, mTvRight.getText().toString());
                }
            }
        });
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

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
