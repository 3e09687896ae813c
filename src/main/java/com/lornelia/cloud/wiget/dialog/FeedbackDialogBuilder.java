/*
 * Collects settings through chained setters and builds the whole dialog in code when show is
 * called; nothing is inflated from a layout. show attaches a text watcher that enables the submit
 * view only while there is non-blank text. It also sets a click handler that hands the checked
 * type id and the trimmed text to the listener, dismisses, then calls onSubmitSuccess. The window
 * size is applied only when setSize got two positive values.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;

/**
 * Builds the feedback dialog: a title (with a close button when asked), a choice of feedback type
 * (1 suggestion, 2 problem, 3 other), a text box and a submit button that is enabled once there is
 * text. Submitting hands type and text to the listener, closes the dialog and reports success.
 * Sizes are in the design's px units (3 px = 1 dp).
 */
public class FeedbackDialogBuilder {

    public interface FeedbackListener {
        void onSubmit(int type, String content);

        void onSubmitSuccess();
    }

    private final Context context;
    private int width;
    private int height;
    private String title;
    private boolean showClose;
    /**
     * show ORs the multi-line flag onto this value, so callers give only the class and its
     * variations.
     */
    private int inputType = android.text.InputType.TYPE_CLASS_TEXT;
    private Drawable buttonBackground;
    private boolean cancelable = true;
    private FeedbackListener listener;

    private FeedbackDialogBuilder(Context context) {
        this.context = context;
    }

    public static FeedbackDialogBuilder create(Context context) {
        return new FeedbackDialogBuilder(context);
    }

    public FeedbackDialogBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public FeedbackDialogBuilder setTitle(String title, boolean showClose) {
        this.title = title;
        this.showClose = showClose;
        return this;
    }

    public FeedbackDialogBuilder setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public FeedbackDialogBuilder setButtonBackground(Drawable background) {
        buttonBackground = background;
        return this;
    }

    public FeedbackDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public FeedbackDialogBuilder setListener(FeedbackListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Converts a design size to pixels as designPx / 3 * density, truncated: px(40) gives 26 at
     * density 2 and 40 at density 3.
     */
    private int px(int designPx) {
        return (int) (designPx / 3f * context.getResources().getDisplayMetrics().density);
    }

    public Dialog show() {
        final Dialog dialog = new Dialog(context, R.style.BaseDialog);
        int pad = px(40);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.dl_base_dialog_bg);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(17);
        // Zero width with weight 1 lets the title take all the width left beside the close text.
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        if (showClose) {
            TextView close = new TextView(context);
            close.setText(R.string.cloudwidgets_close);
            close.setTextColor(0xFF999999);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing here calls no listener method.
                    dialog.dismiss();
                }
            });
            titleRow.addView(close);
        }
        root.addView(titleRow);

        final RadioGroup types = new RadioGroup(context);
        types.setOrientation(RadioGroup.HORIZONTAL);
        int[] labels = {R.string.cloudwidgets_feedback_type_suggestion,
                R.string.cloudwidgets_feedback_type_problem, R.string.cloudwidgets_feedback_type_other};
        for (int i = 0; i < labels.length; i++) {
            RadioButton type = new RadioButton(context);
            // Ids 1 to 3 follow the label order, and getCheckedRadioButtonId returns them directly
            // as the type passed to onSubmit.
            type.setId(i + 1);
            type.setText(labels[i]);
            types.addView(type);
        }
        // Preselects the first type, so a checked id exists from the start.
        types.check(1);
        root.addView(types);

        final EditText input = new EditText(context);
        input.setInputType(inputType | android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setHint(R.string.cloudwidgets_feedback_hint);
        // Zero height with weight 1 makes the text box fill the height the other rows leave, which
        // matters when setSize fixes the window height.
        root.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        final TextView submit = new TextView(context);
        submit.setText(R.string.cloudwidgets_feedback_submit);
        submit.setGravity(Gravity.CENTER);
        submit.setTextColor(0xFFFFFFFF);
        if (buttonBackground != null) {
            submit.setBackground(buttonBackground);
        } else {
            // This fill is used when no drawable was given through setButtonBackground.
            submit.setBackgroundColor(0xFF2F7CF6);
        }
        // Starts disabled and half transparent because the box starts empty; the watcher below
        // changes both properties together.
        submit.setEnabled(false);
        submit.setAlpha(0.5f);
        root.addView(submit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, px(110)));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so a box holding only spaces keeps the
                // button disabled.
                boolean hasText = !TextUtils.isEmpty(s.toString().trim());
                submit.setEnabled(hasText);
                submit.setAlpha(hasText ? 1f : 0.5f);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                // Repeats the blank check on the trimmed text so the listener never gets an empty
                // string.
                if (content.isEmpty()) {
                    return;
                }
                if (listener != null) {
                    // Called before dismiss, while the dialog is still showing; onSubmitSuccess
                    // follows after dismiss.
                    listener.onSubmit(types.getCheckedRadioButtonId(), content);
                }
                dialog.dismiss();
                if (listener != null) {
                    listener.onSubmitSuccess();
                }
            }
        });

        dialog.setContentView(root);
        // Affects back presses and outside taps only; the close text and submit still dismiss the
        // dialog.
        dialog.setCancelable(cancelable);
        Window window = dialog.getWindow();
        // Sizes are stored in design units and converted here, and with a width or height of 0 the
        // window keeps its style's size. For example, setSize(900, 1200) at density 3 gives a
        // window of 900 by 1200 px.
        if (window != null && width > 0 && height > 0) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = px(width);
            lp.height = px(height);
            window.setAttributes(lp);
        }
        dialog.show();
        return dialog;
    }
}
