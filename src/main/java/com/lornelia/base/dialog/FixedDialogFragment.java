package com.lornelia.base.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * 可在任何时候显示和关闭的 DialogFragment：
 * Activity 已保存状态（如切到后台）时照样提交，不抛 IllegalStateException。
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
        if (getFragmentManager() == null) {
            return;
        }
        dismissAllowingStateLoss();
    }
}
