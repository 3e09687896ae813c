/*
 * Builds a reward-for-review dialog entirely in code: a centred message above a row of two equal
 * buttons, complain on the left and review on the right. Each tap hands this dialog to the
 * listener's onCancel or onConfirm, which must dismiss it. With no listener set, a tap simply
 * dismisses.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * Asks for a review with a reward: the positive button (go and review) and the negative one
 * (complain instead) each report to the listener with this dialog, which the listener dismisses.
 */
public class CommentPrizeDialog extends Dialog {

    /**
     * Both callbacks receive this dialog because neither click handler dismisses it while a
     * listener is set.
     */
    public interface CommentPrizeListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    /**
     * Read at click time, so setListener works before or after show().
     */
    private CommentPrizeListener listener;

    public CommentPrizeDialog(Activity activity) {
        super(activity, R.style.BaseDialog);
        // 16dp in pixels, e.g. density 2 gives 32. It sets the padding, and pad * 3 (48dp) sets
        // the button height.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.dl_base_dialog_bg);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(activity);
        message.setText(R.string.cloudwidgets_comment_prize_message);
        message.setTextColor(0xFF333333);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, 0, 0, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView complain = button(activity, R.string.cloudwidgets_comment_prize_complain, 0xFF999999);
        TextView review = button(activity, R.string.cloudwidgets_comment_prize_review, 0xFF2F7CF6);
        // Width 0 with weight 1 on both buttons splits the row into equal halves.
        buttons.addView(complain, new LinearLayout.LayoutParams(0, pad * 3, 1f));
        buttons.addView(review, new LinearLayout.LayoutParams(0, pad * 3, 1f));
        root.addView(buttons);
        setContentView(root);
        complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this null branch a tap would do nothing and the dialog would stay open.
                if (listener != null) {
                    listener.onCancel(CommentPrizeDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(CommentPrizeDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Makes a centred, unstyled text label used as a button; the caller sets its size and click
     * handling.
     */
    private static TextView button(Activity activity, int text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public void setListener(CommentPrizeListener listener) {
        this.listener = listener;
    }
}
