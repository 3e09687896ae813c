/*
 * A self-built dialog with no layout file: an optional title, then either a text or an image body,
 * then a bar with an optional cancel button and a confirm button. The fluent setters change view
 * visibility right away. Two fields, showCancel and promptType, decide the button bar together
 * through updateButtons. Type 5 is a progress mode that shows a spinner and hides the whole button
 * bar. A button with no listener set dismisses the dialog.
 */
package com.lornelia.gamestream.core.ui.dialog.prompt;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 通用提示框：标题、内容（文字或图片）、取消与确定按钮；类型 5 为加载中（只显示进度与文字）。
 */
public class PromptDialog extends Dialog {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PROGRESS = 5;

    public interface OnPromptClickListener {
        void onClick(PromptDialog promptDialog);
    }

    /**
     * All views are built once in the constructor; the setters below only change their text, image
     * and visibility.
     */
    private final TextView titleView;
    private final TextView contentView;
    private final ImageView imageView;
    private final ProgressBar progressBar;
    private final LinearLayout buttonBar;
    private final Button cancelButton;
    private final Button confirmButton;

    private OnPromptClickListener confirmListener;
    private OnPromptClickListener cancelListener;
    /**
     * Kept apart from the button's own visibility so the cancel state survives a switch into and
     * back out of progress mode.
     */
    private boolean showCancel;
    private int promptType = TYPE_NORMAL;

    public PromptDialog(Context context) {
        super(context);
        // Removes the platform title, so the title shown is titleView, driven by setTitle and
        // setTitleText.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dp helper scales by screen density; at density 2.0 this padding is 32 px.
        int pad = dp(context, 16);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth(dp(context, 260));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(context, 8));
        root.setBackground(bg);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        // Spinner is a 40dp square, centred horizontally, and starts hidden until changePromptType
        // selects type 5.
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
        ((LinearLayout.LayoutParams) progressBar.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        imageView = new ImageView(context);
        imageView.setVisibility(View.GONE);
        imageView.setAdjustViewBounds(true);
        root.addView(imageView);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(0xFF333333);
        contentView.setGravity(Gravity.CENTER);
        // Half the outer padding above and below the text, so 8dp at the 16dp base.
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);

        buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER);
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setVisibility(View.GONE);
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        // Zero width with weight 1 makes the two buttons share the bar's width equally; when
        // cancel is GONE, confirm takes the full width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttonBar.addView(cancelButton, lp);
        buttonBar.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonBar);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing the dialog is up to that listener; the click does
                // not dismiss by itself.
                if (cancelListener != null) {
                    cancelListener.onClick(PromptDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(PromptDialog.this);
                } else {
                    dismissWithAnimation();
                }
            }
        });
        setContentView(root);
        if (getWindow() != null) {
            // Swaps the window's default background drawable for an unconfigured GradientDrawable,
            // leaving the root's white rounded shape as the dialog's frame.
            getWindow().setBackgroundDrawable(new GradientDrawable());
        }
    }

    private static int dp(Context context, int value) {
        // The float result is truncated by the int cast, so 16dp at density 2.625 gives 42 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the standard Dialog title call into the custom title view; null becomes a null
        // string and hides it.
        setTitleText(title == null ? null : title.toString());
    }

    public PromptDialog setTitleText(String text) {
        titleView.setText(text);
        // Null or empty text hides the title, so the body moves up instead of leaving a blank row.
        titleView.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public PromptDialog setNoTitle() {
        // Hides the title without clearing its text; a later setTitleText call shows it again.
        titleView.setVisibility(View.GONE);
        return this;
    }

    /** The view that shows the content text; callers keep per-showing data in its tag. */
    public TextView getContentTv() {
        return contentView;
    }

    public PromptDialog setContentText(String text) {
        contentView.setText(text);
        // Text and image bodies exclude each other: setting text hides the image.
        contentView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        return this;
    }

    public PromptDialog setContentText(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // A null bitmap hides both the image and the text, leaving no body.
        imageView.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        contentView.setVisibility(View.GONE);
        return this;
    }

    public PromptDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public PromptDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public PromptDialog showCancelButton(boolean show) {
        // Only updates the cancel button; while in progress mode the bar stays hidden anyway.
        showCancel = show;
        updateButtons();
        return this;
    }

    public PromptDialog setConfirmListener(OnPromptClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public PromptDialog setCancelClickListener(OnPromptClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * 0 普通提示，5 加载中。
     */
    public void changePromptType(int type) {
        // Any value other than 5 acts as the normal type.
        promptType = type;
        progressBar.setVisibility(type == TYPE_PROGRESS ? View.VISIBLE : View.GONE);
        updateButtons();
    }

    private void updateButtons() {
        boolean progress = promptType == TYPE_PROGRESS;
        buttonBar.setVisibility(progress ? View.GONE : View.VISIBLE);
        // Cancel visibility is set even while the bar is hidden, so leaving progress mode brings
        // back the chosen cancel state.
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public void dismissWithAnimation() {
        dismiss();
    }
}
