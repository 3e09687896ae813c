/*
 * Base for popups that inflate a layout and wrap it in a focusable PopupWindow of the given size.
 * Subclasses reach the inflated view and the window through the getters, can override initWindow
 * to change the window setup, and show the popup with showAtLoacation.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 功能描述：普通PopupWindow基类
 */

public abstract class CommonPopwindow {
    protected PopupWindow mInstance;
    protected View contentView;
    protected Context context;

    /**
     * 核心构造函数
     *
     * @param context     上下文
     * @param layoutResID 布局
     * @param width       宽度
     * @param height      高度
     */
    public CommonPopwindow(Context context, int layoutResID, int width, int height) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(layoutResID, null, false);
        mInstance = new PopupWindow(contentView, width, height, true);
        // initWindow runs inside the constructor, so a subclass override runs before that
        // subclass's own field initialisers.
        initWindow();
    }

    public View getContentView() {
        return contentView;
    }

    public PopupWindow getPopupWindow() {
        return mInstance;
    }

    /**
     * 初始化弹出窗口
     */
    protected void initWindow() {
        // Setting a background drawable is what lets the PopupWindow react to outside touches; on
        // older Android releases outside touches dismiss it only when a background is set.
        mInstance.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mInstance.setOutsideTouchable(true);
        mInstance.setTouchable(true);
    }

    /**
     * ----------------------------------------------------------------------
     * 功能：在指定位置显示弹出窗口
     */
    public void showAtLoacation(View parent, int gravity, int x, int y) {
        mInstance.showAtLocation(parent, gravity, x, y);
    }
}
