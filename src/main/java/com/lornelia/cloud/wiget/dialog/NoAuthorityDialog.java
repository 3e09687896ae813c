/*
 * Holds a message, two button texts and a listener, and shows them in a platform alert. Its
 * negative button calls onCancel and its positive button calls onConfirm. The button texts default
 * to the platform cancel text and the newui_ok resource, and each setter replaces one value for
 * the next show.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lornelia.cloud.R;

/**
 * Tells the user the service needs a membership or another right, with a button to get it.
 */
public class NoAuthorityDialog {

    public interface ButtonListener {
        void onConfirm();

        void onCancel();
    }

    private final Context mContext;
    private String mMessage;
    private String mCancelText;
    private String mConfirmText;
    private ButtonListener mListener;

    public NoAuthorityDialog(Context context) {
        mContext = context;
        // Defaults are read once here; setCancelText and setConfirmText override them.
        mCancelText = context.getString(android.R.string.cancel);
        mConfirmText = context.getString(R.string.newui_ok);
    }

    public void setMessage(String message) {
        // Left unset, the message is null and show still builds the alert.
        mMessage = message;
    }

    public void setCancelText(String text) {
        mCancelText = text;
    }

    public void setConfirmText(String text) {
        mConfirmText = text;
    }

    public void setListener(ButtonListener listener) {
        mListener = listener;
    }

    public void show() {
        // Nothing is shown when the Activity context is finishing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Each call builds a new alert from the current field values.
        new AlertDialog.Builder(mContext)
                .setMessage(mMessage)
                .setNegativeButton(mCancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // A back press closes the alert without calling either method.
                            mListener.onCancel();
                        }
                    }
                })
                .setPositiveButton(mConfirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
