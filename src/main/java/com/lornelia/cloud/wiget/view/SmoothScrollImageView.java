package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The floating ad image of the home tab; its position is moved with setX by the page.
 */
public class SmoothScrollImageView extends ImageView {

    public SmoothScrollImageView(Context context) {
        super(context);
    }

    public SmoothScrollImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
