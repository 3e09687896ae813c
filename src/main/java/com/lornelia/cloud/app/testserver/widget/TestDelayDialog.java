/*
 * Builds a dialog layout entirely in code and drives it through three calls: updateProgress while
 * a test runs, onFinished when it ends, then showIdc with the chosen room. The progress bar, the
 * message line and the action row are fields shared by these calls. updateProgress hides the
 * action row again, so calling it after showIdc returns the dialog to its running state. Close and
 * connect dismiss the dialog before notifying the optional Listener, while details leaves it open.
 */
package com.lornelia.cloud.app.testserver.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * The manual server speed test: a progress bar with its percentage while the test runs, then the
 * chosen server room with "details" and "connect" actions. Closing it tells the listener.
 */
public class TestDelayDialog extends Dialog {

    public interface Listener {
        void onClose();

        void onDetail();

        void onReconnect();
    }

    private final ProgressBar progressBar;
    private final TextView message;
    private final LinearLayout actions;
    private Listener listener;

    public TestDelayDialog(Context context) {
        super(context, R.style.BaseDialog);
        // Converts 16dp to pixels: a density of 2.0 gives 32px. The result is used for the padding
        // and the bar's top margin, at half size for the message and at three times for the action
        // row height.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.dl_base_dialog_bg);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.cloudwidgets_test_delay_title);
        title.setTextColor(0xFF333333);
        title.setTextSize(17);
        // A width of 0 with weight 1 lets the title take all the space left after the close label.
        titleRow.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(context);
        close.setText(R.string.cloudwidgets_close);
        close.setTextColor(0xFF999999);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before onClose runs; with no listener set it just
                // closes.
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        titleRow.addView(close);
        root.addView(titleRow);

        // The horizontal style attribute gives a determinate bar, and a max of 100 makes progress
        // values read as percentages.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        LinearLayout.LayoutParams barLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        barLp.topMargin = pad;
        root.addView(progressBar, barLp);
        message = new TextView(context);
        message.setTextColor(0xFF666666);
        message.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(message);

        actions = new LinearLayout(context);
        // Hidden until showIdc runs, so the actions cannot be pressed during a test.
        actions.setVisibility(View.GONE);
        TextView detail = action(context, R.string.cloudwidgets_test_delay_detail, 0xFF999999);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details does not dismiss, so the dialog stays up while the listener acts.
                if (listener != null) {
                    listener.onDetail();
                }
            }
        });
        TextView connect = action(context, R.string.cloudwidgets_test_delay_connect, 0xFF2F7CF6);
        connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onReconnect();
                }
            }
        });
        // Both actions get width 0 and weight 1, which splits the row evenly, at a height of three
        // pads (48dp).
        actions.addView(detail, new LinearLayout.LayoutParams(0, pad * 3, 1f));
        actions.addView(connect, new LinearLayout.LayoutParams(0, pad * 3, 1f));
        root.addView(actions);
        setContentView(root);
        // Starts the bar at 0 and fills in the progress text, so the message is never empty when
        // first shown.
        updateProgress(0);
    }

    private static TextView action(Context context, int text, int color) {
        TextView action = new TextView(context);
        action.setText(text);
        action.setTextColor(color);
        action.setGravity(Gravity.CENTER);
        return action;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Shows the test's progress, 0 to 100. */
    public void updateProgress(int progress) {
        // Clamps input that is out of range: -5 shows 0 and 130 shows 100.
        int p = Math.max(0, Math.min(100, progress));
        progressBar.setProgress(p);
        message.setText(getContext().getString(R.string.cloudwidgets_test_delay_progress, p));
        // Hides the actions again in case showIdc ran earlier.
        actions.setVisibility(View.GONE);
    }

    /** The test is over; the best server room is being chosen. */
    public void onFinished() {
        // Forces a full bar but leaves the action row as it is, for showIdc to reveal.
        progressBar.setProgress(100);
        message.setText(R.string.cloudwidgets_test_delay_choosing);
    }

    /** Shows the chosen server room and the actions. */
    public void showIdc(String idcTitle) {
        message.setText(getContext().getString(R.string.cloudwidgets_test_delay_chosen, idcTitle));
        actions.setVisibility(View.VISIBLE);
    }
}
