/*
 * Static alert helper that forwards to MessageDialog, so an empty message shows nothing.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;

/**
 * Short alerts.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    public static void showAlert(Context context, String message) {
        MessageDialog.show(context, message);
    }
}
