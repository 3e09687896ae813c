/*
 * Builds its layout in code: a vertical, centred column holding an indeterminate ProgressBar and a
 * TextView. The column fills the layer. setText is the only way to change the layer after it is
 * built, and it also decides whether the text line is shown.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with an optional line of text under it; the text is hidden while empty.
 */
public class DLProgressbarLayer extends FrameLayout {

    private final TextView textView;

    public DLProgressbarLayer(Context context) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        column.addView(progressBar);
        textView = new TextView(context);
        textView.setTextColor(0xFF333333);
        textView.setGravity(Gravity.CENTER);
        // Starts hidden, so a new layer shows only the spinner until non-empty text is set.
        textView.setVisibility(View.GONE);
        column.addView(textView);
        // The column fills the whole layer, and its own centre gravity keeps the spinner and text
        // in the middle.
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setText(String text) {
        textView.setText(text);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the line again.
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
