/*
 * Builds a rounded white panel in code with a hidden title, a message and two equal-width buttons
 * that default to the platform cancel and ok texts. Each button click dismisses the dialog first.
 * It then passes the same value to both listeners when they are set: 1 for the left button, 2 for
 * the right. Setters change the text, visibility and gravity of the views after construction.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with an optional title and one or two buttons. The listener gets 1 for the left
 * button, 2 for the right one; the dialog closes after either.
 */
public class HintDialog extends Dialog {

    public static final int BUTTON_LEFT = 1;
    public static final int BUTTON_RIGHT = 2;

    /** Told which button was tapped: 1 left, 2 right, 3 the dialog timed out. */
    public interface ButtonClickListener {
        void onClick(int type);
    }

    /** Told which button of a permission hint was tapped (1 left, 2 right). */
    public interface OnHintClickListener {
        void onHintClick(int type);
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mLeft;
    private final TextView mRight;
    private ButtonClickListener mListener;
    private OnHintClickListener mHintListener;
    private Object mTag;

    public HintDialog(Context context) {
        super(context);
        // Must run before setContentView, which the constructor calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(20);
        // The bottom padding is smaller because the buttons carry their own vertical padding.
        root.setPadding(pad, pad, pad, dp(8));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        mTitle = text(context, 18, Color.parseColor("#FF222222"));
        // Stays hidden until showTitle(true) is called; setting the text alone does not show it.
        mTitle.setVisibility(View.GONE);
        mMessage = text(context, 15, Color.parseColor("#FF444444"));
        mMessage.setPadding(0, dp(8), 0, dp(16));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mLeft = text(context, 16, Color.parseColor("#FF666666"));
        mRight = text(context, 16, Color.parseColor("#FF2F80ED"));
        mLeft.setText(android.R.string.cancel);
        mRight.setText(android.R.string.ok);
        for (TextView b : new TextView[]{mLeft, mRight}) {
            b.setGravity(Gravity.CENTER);
            b.setPadding(0, dp(10), 0, dp(10));
            // Zero width with weight 1 on each button gives two equal halves, and when the left
            // one is gone the right takes the full row.
            buttons.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked(BUTTON_LEFT);
            }
        });
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked(BUTTON_RIGHT);
            }
        });
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(buttons);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default window frame.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private void clicked(int type) {
        // Because the dialog is dismissed before the listeners run, a listener that opens another
        // dialog does so after this one has gone.
        dismiss();
        if (mListener != null) {
            mListener.onClick(type);
        }
        // Both listeners receive the same value for one tap, and each runs when set.
        if (mHintListener != null) {
            mHintListener.onHintClick(type);
        }
    }

    private TextView text(Context context, int sp, int color) {
        TextView tv = new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        return tv;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: dp(5) at density 1.5 is 7.5 + 0.5 = 8.0, giving 8 where
        // plain truncation would give 7.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void showTitle(boolean show) {
        mTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setMessageResource(int resId) {
        mMessage.setText(resId);
    }

    public void setMessageCenter(boolean center) {
        // The message is left-aligned unless center is true.
        mMessage.setGravity(center ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    /** Button texts; an empty left text leaves only the right button. */
    public void setButtons(String left, String right) {
        // A null left text also counts as empty; the right button's visibility is never changed
        // here.
        mLeft.setVisibility(TextUtils.isEmpty(left) ? View.GONE : View.VISIBLE);
        mLeft.setText(left);
        mRight.setText(right);
    }

    public void setButtonTextColor(int color) {
        // Only the right button's color changes; the left keeps its grey.
        mRight.setTextColor(color);
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public void setOnHintClickListener(OnHintClickListener listener) {
        mHintListener = listener;
    }

    /**
     * Kept only in this dialog, for callers to read back through getTag.
     */
    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }
}
