package com.lornelia.cloud.core.common.component.dialoglayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The content of a ContentDialog that has a positive and a negative button. Subclasses name the
 * two buttons; a listener set before they exist is applied when they are named.
 */
public abstract class DialogLayer extends FrameLayout {

    private View positiveBtn;
    private View negativeBtn;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public DialogLayer(Context context) {
        super(context);
    }

    protected void setButtons(View positive, View negative) {
        positiveBtn = positive;
        negativeBtn = negative;
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(positiveListener);
        }
        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(negativeListener);
        }
    }

    public void setPositiveBtnListener(View.OnClickListener listener) {
        positiveListener = listener;
        if (positiveBtn != null) {
            positiveBtn.setOnClickListener(listener);
        }
    }

    public void setNegativeBtnListener(View.OnClickListener listener) {
        negativeListener = listener;
        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(listener);
        }
    }
}
