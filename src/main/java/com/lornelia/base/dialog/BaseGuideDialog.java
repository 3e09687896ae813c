/*
 * Base for guide dialogs that cover the whole screen: onCreate drops the title bar, clears the
 * window background to transparent and stretches the window to fill its parent, so subclasses only
 * add content.
 */
package com.lornelia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 全屏、透明背景的引导类对话框的基类。
 */
public class BaseGuideDialog extends Dialog {

    public BaseGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before any content is added to the window, so it
        // comes before everything else.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
