/*
 * Inflates view_simple_item into itself and keeps references to its title, tip and arrow views.
 * XML attributes set their first state, and the setters change them later.
 */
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
 * One row of a settings list: a title, a tip on the right and an optional open arrow
 * (attributes siv_title, siv_tip, siv_show_open_img).
 */
public class SimpleItemView extends FrameLayout {

    private final TextView mTitle;
    private final TextView mTip;
    private final ImageView mOpenImg;

    public SimpleItemView(Context context) {
        this(context, null);
    }

    public SimpleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this FrameLayout the parent of the inflated views, so the
        // findViewById calls below can only work after this line.
        LayoutInflater.from(context).inflate(R.layout.view_simple_item, this, true);
        mTitle = findViewById(R.id.simple_item_title);
        mTip = findViewById(R.id.simple_item_tip);
        mOpenImg = findViewById(R.id.simple_item_open_img);
        // The one-argument constructor passes null attrs, so a view made in code keeps the texts
        // and arrow visibility of the layout itself.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SimpleItemView);
            mTitle.setText(a.getString(R.styleable.SimpleItemView_siv_title));
            mTip.setText(a.getString(R.styleable.SimpleItemView_siv_tip));
            // The arrow is shown unless siv_show_open_img is false. A missing title or tip
            // attribute gives null, which leaves that text empty.
            mOpenImg.setVisibility(a.getBoolean(R.styleable.SimpleItemView_siv_show_open_img, true) ? VISIBLE : GONE);
            // The TypedArray is recycled as soon as it has been read and must not be used
            // afterwards.
            a.recycle();
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    /**
     * Exposes the tip TextView so that callers can style it beyond setTip.
     */
    public TextView getTipText() {
        return mTip;
    }

    public void setOpenImgVisibility(int visibility) {
        mOpenImg.setVisibility(visibility);
    }
}
