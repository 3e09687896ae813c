/*
 * Shows a random four-digit code above a number field and, on confirm, checks that the trimmed
 * field text equals it. newCode is the only place a code is made: it runs once at the end of the
 * constructor, on a tap on the code and after a wrong entry, and each run also clears the field.
 * The result goes to the listener as true or false; with no listener the check and the code change
 * still happen.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.cloud.R;

import java.util.Random;

/**
 * A human check: shows a random four-digit code and asks for it to be typed back. Confirming
 * reports whether the input matched; a mismatch shows a new code.
 */
public class VerificationCodeLayer extends FrameLayout {

    public interface VerificationCodeListener {
        void onVerified(boolean result);
    }

    private final Random random = new Random();
    private final TextView codeView;
    private final EditText input;
    /**
     * Code currently shown; never null once the view exists, because the constructor ends by
     * calling newCode before any click can arrive.
     */
    private String code;
    private VerificationCodeListener listener;

    public VerificationCodeLayer(Activity activity) {
        super(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.setPadding(pad, pad, pad, pad);
        TextView hint = new TextView(activity);
        hint.setText(R.string.cloudwidgets_verification_hint);
        hint.setTextColor(0xFF333333);
        column.addView(hint);
        codeView = new TextView(activity);
        codeView.setTextSize(24);
        codeView.setTextColor(0xFF2F7CF6);
        codeView.setPadding(0, pad / 2, 0, pad / 2);
        codeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the code swaps in a fresh one and empties the field.
                newCode();
            }
        });
        column.addView(codeView);
        input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(R.string.cloudwidgets_verification_input);
        column.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Button confirm = new Button(activity);
        confirm.setText(R.string.ok);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exact string comparison after trim: " 1234 " matches code 1234, but "01234" does
                // not.
                boolean ok = code.equals(input.getText().toString().trim());
                if (!ok) {
                    // A wrong entry replaces the code before the listener is told, so the next try
                    // must match the newly shown code.
                    newCode();
                }
                if (listener != null) {
                    listener.onVerified(ok);
                }
            }
        });
        column.addView(confirm);
        addView(column);
        newCode();
    }

    private void newCode() {
        // nextInt(9000) gives 0 to 8999, so the code runs from 1000 to 9999 and always has four
        // digits; e.g. 0 gives "1000" and 8999 gives "9999".
        code = String.valueOf(1000 + random.nextInt(9000));
        codeView.setText(code);
        input.setText("");
    }

    public void setOnVerificationCodeListener(VerificationCodeListener listener) {
        this.listener = listener;
    }
}
