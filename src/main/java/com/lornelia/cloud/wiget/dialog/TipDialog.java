/*
 * Shows a platform alert only for a non-empty message and a context that is not a finishing
 * Activity. The positive button calls onConfirm when a listener is set. A cancel button is added
 * only when a listener is set at show time, so the static show, which sets none, gives a single
 * button.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lornelia.cloud.R;

/**
 * A notice with "确定" and, when a listener is set, "取消".
 */
public class TipDialog {

    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private final Context mContext;
    private String mMessage;
    private Listener mListener;

    public TipDialog(Context context) {
        mContext = context;
    }

    /** Shows message with one button. */
    public static void show(Context context, String message) {
        TipDialog dialog = new TipDialog(context);
        dialog.setMessage(message);
        // No listener is set, so the button only closes the alert.
        dialog.show();
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void show() {
        // A null or empty message shows nothing.
        if (TextUtils.isEmpty(mMessage)
                || (mContext instanceof Activity && ((Activity) mContext).isFinishing())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setMessage(mMessage)
                .setPositiveButton(R.string.newui_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onConfirm();
                        }
                    }
                });
        // The negative button depends on a listener being present now; setting one after show does
        // not add it.
        if (mListener != null) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onCancel();
                }
            });
        }
        builder.show();
    }
}
