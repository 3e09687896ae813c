/*
 * Shows a loading dialog whose content is a progress layer with optional text. The window wraps
 * its content, so the size of the layer decides the size of the dialog. That size is chosen on
 * each showWithMessage call: a fixed rectangle when there is a message, a smaller square when
 * there is none.
 */
package com.lornelia.cloud.core.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.lornelia.cloud.core.common.AppUtils;
import com.lornelia.cloud.core.common.component.dialoglayer.DLProgressbarLayer;
import com.lornelia.gamestream.core.utils.GSLog;

/**
 *
 * 带加载动画和文字的对话框
 */

public class ProgressDialog extends ContentDialog {

    private static final String TAG = "CustomProgressDialog";
    private static final int DIALOG_WIDTH = 150; // 对话框尺寸
    private static final int DIALOG_HEIGHT = 90; // 对话框尺寸
    private static final int ICON_SIZE = 75; // 动画图标尺寸

    private DLProgressbarLayer progressLayer;

    public ProgressDialog(@NonNull Activity activity) {
        // Built with no content and with WRAP_CONTENT in both directions, so the window follows
        // the layout params that showWithMessage later gives the layer.
        super(activity, null, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        progressLayer = new DLProgressbarLayer(getContext());
        setContent(progressLayer);
        // The back key can cancel the dialog, but a tap outside it cannot.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        // An empty message selects the icon-only square size.
        showWithMessage("");
    }

    /**
     * 显示加载对话框
     *
     * @param message
     */
    public void showWithMessage(String message) {
        // Returns before the layer is touched, so a new message cannot replace the text of a
        // dialog that is already on screen.
        if (isShowing()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            progressLayer.setText(message);
            // With text the layer is 150 by 90 dp; without text it is a 75 dp square.
            progressLayer.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.floatDpToPx(getContext(), DIALOG_WIDTH),
                    AppUtils.floatDpToPx(getContext(), DIALOG_HEIGHT)));
        } else {
            progressLayer.setText("");
            progressLayer.setLayoutParams(new FrameLayout.LayoutParams(AppUtils.floatDpToPx(getContext(), ICON_SIZE),
                    AppUtils.floatDpToPx(getContext(), ICON_SIZE)));
        }
        if (getContext() instanceof Activity) {
            if (((Activity) getContext()).isFinishing()) {
                return;
            }
        }
        try {
            // This calls ContentDialog.show, not the override above, so control does not loop back
            // into showWithMessage; the activity and showing checks there still apply.
            super.show();
        } catch (Exception e) {
            GSLog.info(TAG + " e: " + e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
