/*
 * Builds a dark, translucent, rounded panel with a platform spinner above a line of white text,
 * and tapping outside does not close it. showMessage updates the text and shows the dialog only
 * when it is hidden. Repeated calls during one request therefore just change the line.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small spinner with a line of text, shown while a request runs.
 */
public class LoadingDialog2 extends Dialog {

    private final TextView mMessage;

    public LoadingDialog2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp truncated to pixels; half of this value is the corner radius and the gap above the
        // text.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(pad / 2f);
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setPadding(0, pad / 2, 0, 0);
        root.addView(mMessage);
        setContentView(root);
        // A back press can still cancel the dialog, since setCancelable is not changed here.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Transparent so that only the rounded panel is visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /** Sets the text and shows the dialog. */
    public void showMessage(String message) {
        setMessage(message);
        if (!isShowing()) {
            show();
        }
    }
}
