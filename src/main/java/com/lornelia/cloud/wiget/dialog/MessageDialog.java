/*
 * Static helpers that show a platform alert with one button. The button has no click handler, so
 * tapping it only closes the dialog.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lornelia.cloud.R;

/**
 * A message with one button that only closes it.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    public static void show(Context context, String message) {
        // The button text comes from the newui_ok resource.
        showWithButton(context, message, context.getString(R.string.newui_ok));
    }

    public static void showWithButton(Context context, String message, String button) {
        // A null or empty message, or a finishing Activity, shows nothing.
        if (TextUtils.isEmpty(message) || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(button, null).show();
    }
}
