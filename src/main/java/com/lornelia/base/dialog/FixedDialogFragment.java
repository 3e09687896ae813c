/*
 * A DialogFragment whose show and dismiss both commit while allowing state loss, so neither throws
 * when called after the host has saved its state; the dialog's fragment state may then be lost.
 */
package com.lornelia.base.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * 在界面状态已保存后也能显示、关闭的 DialogFragment（提交时允许丢失状态）。
 */
public class FixedDialogFragment extends DialogFragment {

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
