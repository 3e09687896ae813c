package com.lornelia.base.widget.dlsnakbar;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * A Snackbar with the app's two predefined looks: STYLE_SUCCESS (green) and STYLE_ERROR (red).
 * The duration is Snackbar's (LENGTH_SHORT -1, LENGTH_LONG 0, or milliseconds).
 */
public class DLSnackbar {

    public static final int STYLE_SUCCESS = 1;
    public static final int STYLE_ERROR = 2;

    private final Snackbar snackbar;

    private DLSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static DLSnackbar make(View view, String text, int duration) {
        return new DLSnackbar(Snackbar.make(view, text, duration));
    }

    public DLSnackbar setPreDefinedStyle(int style) {
        snackbar.getView().setBackgroundColor(style == STYLE_ERROR ? 0xFFE64340 : 0xFF1AAD19);
        return this;
    }

    public void show() {
        snackbar.show();
    }
}
