package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * One settings row: a title on the left, a tip text on the right and an optional arrow after it
 * (attributes siv_title, siv_tip, siv_show_open_img).
 */
public class SimpleItemView extends FrameLayout {

    private TextView mTitleText;
    private TextView mTipText;
    private ImageView mOpenImg;

    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_simple_item, this, true);
        mTitleText = (TextView) findViewById(R.id.simple_item_title);
        mTipText = (TextView) findViewById(R.id.simple_item_tip);
        mOpenImg = (ImageView) findViewById(R.id.simple_item_open_img);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleItemView);
            mTitleText.setText(a.getString(R.styleable.SimpleItemView_siv_title));
            mTipText.setText(a.getString(R.styleable.SimpleItemView_siv_tip));
            boolean showOpen = a.getBoolean(R.styleable.SimpleItemView_siv_show_open_img, false);
            mOpenImg.setVisibility(showOpen ? View.VISIBLE : View.GONE);
            a.recycle();
        } else {
            mOpenImg.setVisibility(View.GONE);
        }
    }

    public void setTip(String tip) {
        mTipText.setText(tip);
    }

    public TextView getTipText() {
        return mTipText;
    }

    public void setOpenImgVisibility(int visibility) {
        mOpenImg.setVisibility(visibility);
    }
}
