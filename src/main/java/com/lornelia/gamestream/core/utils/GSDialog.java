/*
 * Shows error alerts during streaming from any thread and keeps a static list of the alerts
 * currently on screen. displayDialog posts a GSDialog instance to the UI thread; its run builds
 * and shows the alert and adds it to the list. A button tap removes it, dismisses it, then tells
 * the single shared listener. closeDialogs dismisses whatever is still listed. The alerts cannot
 * be cancelled, so they close only through their buttons or closeDialogs.
 */
package com.lornelia.gamestream.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 串流界面的错误提示对话框（连接失败、连接中断等）。
 * 同时显示的对话框都被记下，离开串流界面时用 {@link #closeDialogs()} 一并关闭。
 */
public class GSDialog implements Runnable {
    /**
     * 只有“确定”按钮
     */
    public static final int OPTION_NONE = 0;
    /**
     * 另有“重启云电脑”按钮，点击后回调 {@link OnDialogClickListener#onClicked(int)}，参数为 1
     */
    public static final int OPTION_RESTART = 1;

    /**
     * Shared between the UI thread and callers of closeDialogs; every access locks on the list
     * itself.
     */
    private static final List<GSDialog> sDialogs = new ArrayList<>();
    /**
     * One listener for all dialogs; each setOnDialogClickListener call replaces the previous one.
     */
    private static OnDialogClickListener sListener;

    private final String mTitle;
    private final String mMessage;
    private final Activity mActivity;
    private final int mOption;
    private final boolean mFinish;
    private AlertDialog mAlert;

    private GSDialog(Activity activity, String title, String message, int option, boolean finish) {
        this.mActivity = activity;
        this.mTitle = title;
        this.mMessage = message;
        this.mOption = option;
        this.mFinish = finish;
    }

    /**
     * 按钮点击的回调
     */
    public interface OnDialogClickListener {
        /**
         * @param option {@link #OPTION_NONE} 点了“确定”；{@link #OPTION_RESTART} 点了“重启云电脑”
         */
        void onClicked(int option);
    }

    public static void setOnDialogClickListener(OnDialogClickListener listener) {
        sListener = listener;
    }

    /**
     * 关闭所有还在显示的对话框
     */
    public static void closeDialogs() {
        synchronized (sDialogs) {
            for (GSDialog d : sDialogs) {
                // Alerts that are already hidden are skipped but still dropped from the list by
                // clear below.
                if (d.mAlert != null && d.mAlert.isShowing()) {
                    d.mAlert.dismiss();
                }
            }
            sDialogs.clear();
        }
    }

    /**
     * 显示对话框，可在任意线程调用。
     *
     * @param option 见 {@link #OPTION_NONE}、{@link #OPTION_RESTART}
     * @param finish 关闭对话框后是否结束 activity
     */
    public static void displayDialog(Activity activity, String title, String message, int option, boolean finish) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The GSDialog object is the Runnable itself, so all arguments reach the UI thread through
        // its final fields.
        activity.runOnUiThread(new GSDialog(activity, title, message, option, finish));
    }

    @Override
    public void run() {
        // Checked again here because the activity may start finishing between posting and running.
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setCancelable(false)
                .setPositiveButton(mActivity.getString(R.string.dl_gsdialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onButton(OPTION_NONE);
                    }
                });
        if (mOption == OPTION_RESTART) {
            builder.setNegativeButton(mActivity.getString(R.string.dl_gsdialog_restart), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButton(OPTION_RESTART);
                }
            });
        }
        mAlert = builder.create();
        synchronized (sDialogs) {
            // Recorded before show so that closeDialogs can reach the alert once it is on screen.
            sDialogs.add(this);
        }
        mAlert.show();
    }

    private void onButton(int option) {
        synchronized (sDialogs) {
            sDialogs.remove(this);
        }
        mAlert.dismiss();
        if (sListener != null) {
            sListener.onClicked(option);
        }
        // The restart button never finishes the activity, even when finish was requested.
        if (mFinish && option == OPTION_NONE) {
            mActivity.finish();
        }
    }
}
