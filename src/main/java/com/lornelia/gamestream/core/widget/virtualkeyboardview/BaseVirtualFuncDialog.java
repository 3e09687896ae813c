/*
 * A dialog base that builds its frame in code when created: a rounded translucent panel with a
 * title bar and close control above a content area. Subclasses fill the content area with
 * setContentLayout and set the text with setTitle, both after super.onCreate has built the views.
 * The window is made transparent and centered, with a width of 90% of the screen's shorter side.
 * Tapping outside or on the close control dismisses the dialog.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Describtion: 游戏中虚拟键盘功能弹窗的基类（透明度、陀螺仪等设置）。
 * 外框用代码生成：标题栏（标题 + 关闭按钮）和内容区，子类在 onCreate 里用
 * setContentLayout 把自己的布局放进内容区，用 setTitle 设置标题。
 */
public class BaseVirtualFuncDialog extends Dialog {

    private TextView mTitleView;
    /**
     * Null until onCreate runs, and setContentLayout throws while it is.
     */
    private FrameLayout mContentFrame;

    public BaseVirtualFuncDialog(Context context) {
        super(context);
        // Requested in the constructor because window features must be set before content is
        // added; the title bar built in onCreate takes the system title's place.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#E6202326"));
        bg.setStroke(dp(1), Color.parseColor("#66898989"));
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        root.setPadding(dp(16), dp(8), dp(16), dp(16));

        // 标题栏：标题居中，右侧关闭
        FrameLayout titleBar = new FrameLayout(context);
        mTitleView = new TextView(context);
        mTitleView.setTextColor(Color.WHITE);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleView.setGravity(Gravity.CENTER);
        // The title spans the whole bar, so it stays centered regardless of the close control laid
        // over its end.
        titleBar.addView(mTitleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(40), Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        titleBar.addView(close, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.END | Gravity.CENTER_VERTICAL));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mContentFrame = new FrameLayout(context);
        root.addView(mContentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the panel's rounded corners show instead of the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // 横屏游戏中：宽度取屏幕短边的 90%，居中
            int shortSide = Math.min(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
            // Example: a 2340 by 1080 screen has a short side of 1080 px, giving a width of 972 px
            // in either orientation.
            lp.width = (int) (shortSide * 0.9f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * 把子类的布局放进内容区（替换已有内容），之后可用 findViewById 找到其中的控件。
     * 要在子类 onCreate 里 super.onCreate 之后调用。
     */
    public void setContentLayout(Context context, int layoutResId) {
        if (mContentFrame == null) {
            throw new IllegalStateException("setContentLayout must be called after super.onCreate");
        }
        mContentFrame.removeAllViews();
        // Attaching to the content frame gives the layout's root the frame's layout params and
        // keeps its views reachable through the dialog's findViewById.
        LayoutInflater.from(context).inflate(layoutResId, mContentFrame, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            mTitleView.setText(title);
        } else {
            // Before onCreate has built the title view, the text goes to Dialog's own setTitle
            // instead.
            super.setTitle(title);
        }
    }

    public void setTitle(String title) {
        // The cast selects the CharSequence overload; without it this method would call itself.
        setTitle((CharSequence) title);
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result: 8dp at density 2.75
     * gives 22 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
