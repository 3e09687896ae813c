package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * A NestedScrollView that tells whether it is scrolled to its top.
 */
public class ObserverNestedScrollView extends NestedScrollView {

    public ObserverNestedScrollView(Context context) {
        super(context);
    }

    public ObserverNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }
}
