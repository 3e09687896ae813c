/*
 * Shows a non-cancelable platform alert with one button that calls the listener when one is set.
 * The constructor fills the message from a string resource, and the static show replaces both
 * message and listener before showing. That default message therefore stays only when an
 * instance's own show is called directly.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lornelia.cloud.R;

/**
 * A message the user must confirm. Built without a message it tells that the service is not open
 * in this version (the pay pages' fallback).
 */
public class ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private final Context mContext;
    private String mMessage;
    private OnConfirmListener mListener;

    public ConfirmDialog(Context context) {
        mContext = context;
        // This default text stays unless the static show or a caller replaces mMessage before
        // show.
        mMessage = context.getString(R.string.newui_not_open);
    }

    public static ConfirmDialog show(Activity activity, String message, OnConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.mMessage = message;
        dialog.mListener = listener;
        dialog.show();
        return dialog;
    }

    public void show() {
        // When the context is an Activity that is finishing, nothing is shown and the listener is
        // never called.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(mMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.newui_ok, new DialogInterface.OnClickListener() {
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
