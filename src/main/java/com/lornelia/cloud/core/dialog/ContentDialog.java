/*
 * Wraps any view in a full-size FrameLayout and shows it as a dialog centred in a window whose
 * size comes from the width and height given at construction. The constructor builds the
 * container, chooses a transparent or drawable background, installs the container as the dialog
 * content and, if a view was passed, hands it to setContent. setContent and setContentWithPadding
 * replace the container's child, set the padding, and then re-apply the window size. show and
 * dismiss return early when there is no owning activity, and they swallow the exceptions they
 * catch. The positive and negative listener setters reach the content only when it is a
 * DialogLayer.
 */
package com.lornelia.cloud.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lornelia.cloud.R;
import com.lornelia.cloud.core.common.AppUtils;
import com.lornelia.cloud.core.common.component.dialoglayer.DialogLayer;

public class ContentDialog extends Dialog {
    /**
     * Added once for each side to explicit dp sizes in applyWindowLayout, so a width of 200
     * becomes 206 dp before conversion to pixels.
     */
    private static final int DEFAULT_PADDING = 3; // dp

    /**
     * Kept so that show and dismiss can check for an owning activity and, for show, whether it is
     * finishing.
     */
    private Activity activity;

    /**
     * Holds a size in dp, or one of the WRAP_CONTENT or MATCH_PARENT values, which
     * applyWindowLayout passes on unchanged.
     */
    private int width;
    private int height;

    private View mContentView;

    private FrameLayout mContainer;

    public ContentDialog(@NonNull Activity activity, View contentView, int width, int height) {
        this(activity, contentView, width, height, false);
    }

    public ContentDialog(@NonNull Activity activity, View contentView, int width, int height, boolean backgroundTransparent) {
        super(activity, R.style.BaseDialog);
        this.activity = activity;
        this.width = width;
        this.height = height;
        // The container stays the dialog's content view for the life of the dialog; later content
        // changes only swap its child.
        mContainer = new FrameLayout(activity);
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        if (backgroundTransparent) {
        	mContainer.setBackgroundColor(0x00000000);
        } else {
            mContainer.setBackgroundResource(R.drawable.dl_base_dialog_bg);
        }
        
        setContentView(mContainer);
        
        // Subclasses pass null here and call setContent themselves once they have built their
        // layer.
        if (contentView != null) {
            setContent(contentView);
        }
    }

    @Override
    public void show() {
        try {
            // A dialog that is already showing returns early, so repeated calls do not stack
            // windows. Any exception from showing the window is dropped.
            if (activity == null || activity.isFinishing() || isShowing()) {
                return;
            }
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // Without an owning activity, dismiss does nothing. An IllegalArgumentException
            // from a detached window is swallowed.
            if (activity == null) {
                return;
            }
            super.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * 设置内容视图
     *
     * @param contentView
     */
    public void setContent(View contentView) {
        setContentWithPadding(contentView, 0);
    }

    /**
     * 设置内容视图,并定义内边距
     *
     * @param contentView
     * @param padding     单位dp
     */
    public void setContentWithPadding(View contentView, int padding) {
        // Zero skips the dp conversion. Any other value is taken as dp and converted with the
        // content view's context.
        if (padding != 0) {
            padding = AppUtils.dpToPx(contentView.getContext(), padding);
        }

        mContentView = contentView;

        // Removing the old children first means a second setContent call still leaves exactly one
        // child view.
        mContainer.removeAllViews();
        
        mContainer.setPadding(padding, padding, padding, padding);
        mContainer.addView(contentView);
        
        // The window size is applied again after every content swap, always from the width and
        // height fixed at construction.
        applyWindowLayout();
    }

    /**
     * 应用窗口布局
     */
    private void applyWindowLayout() {
        WindowManager.LayoutParams layoutParams;
        Window window = getWindow();
        // With no window there is nothing to size, so the new content stays in place and the
        // window layout is left unchanged.
        if (window == null) {
            return;
        }
        layoutParams = window.getAttributes();

        // 处理宽高
        if ((this.width == WindowManager.LayoutParams.WRAP_CONTENT) || (this.width == WindowManager.LayoutParams.MATCH_PARENT)) {
            layoutParams.width = this.width;
        } else {
            // For example, a width of 200 goes to dpToPx as 206, which is three extra dp on each
            // side.
            layoutParams.width = AppUtils.dpToPx(getContext(), this.width + DEFAULT_PADDING * 2);
        }
        if ((this.height == WindowManager.LayoutParams.WRAP_CONTENT) || (this.height == WindowManager.LayoutParams.MATCH_PARENT)) {
            layoutParams.height = this.height;
        } else {
            layoutParams.height = AppUtils.dpToPx(getContext(), this.height + DEFAULT_PADDING * 2);
        }

        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    /**
     * Only a DialogLayer content view receives the listener; for any other view, or no view, the
     * call does nothing. Returns this so calls can be chained.
     */
    public ContentDialog setPositiveListener(View.OnClickListener listener) {
        if (mContentView != null && mContentView instanceof DialogLayer) {
            ((DialogLayer) mContentView).setPositiveBtnListener(listener);
        }
        return this;
    }

    public ContentDialog setNegativeListener(View.OnClickListener listener) {
        if (mContentView != null && mContentView instanceof DialogLayer) {
            ((DialogLayer) mContentView).setNegativeBtnListener(listener);
        }
        return this;
    }
}
