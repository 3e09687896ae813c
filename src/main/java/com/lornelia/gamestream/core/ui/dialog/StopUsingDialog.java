/*
 * Shows a blocking notice that usage is stopped, with the given message or a default one. Back and
 * outside touches cannot close it; confirm calls the optional OnConfirmClickListener, dismisses
 * the dialog and finishes the given activity.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 限制使用
 */
public class StopUsingDialog extends PromptDialog {

    /**
     * Optional and checked for null at click time, so it may be set before or after the dialog is
     * shown.
     */
    private OnConfirmClickListener listener;

    public StopUsingDialog(@NonNull Context context) {
        super(context);
    }

    public void showStopUsingDialog(Activity activity, String msg) {
        String defMsg = getContext().getResources().getString(R.string.dl_tip_stop_using);
        setContentText(TextUtils.isEmpty(msg) ? defMsg : msg);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                if (listener != null) {
                    listener.onConfrim();
                }
                dismissWithAnimation();
                // Finish is requested after the callback and dismiss, so the listener runs before
                // the activity starts finishing.
                activity.finish();
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmClickListener {
        void onConfrim();
    }
}
