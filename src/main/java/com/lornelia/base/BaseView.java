package com.lornelia.base;

/**
 * 界面（View 层）的公共操作，由 presenter 调用；BaseActivity 给出默认实现。
 */
public interface BaseView {

    void showToast(String msg);

    /**
     * 显示不可取消的加载对话框
     *
     * @param msg 提示文字，为空时用默认的“加载中”
     */
    void showLoadingDialog(String msg);

    void hideLoadingDialog();
}
