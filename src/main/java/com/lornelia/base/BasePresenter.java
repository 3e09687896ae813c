package com.lornelia.base;

import android.os.Bundle;

/**
 * 带 onResume 的 presenter 生命周期。onResume 与 onRestoreInstanceState 默认什么也不做，
 * 用不到的 presenter 不必实现。
 */
public interface BasePresenter extends ActivityLifecycle {

    default void onResume() {
    }

    @Override
    default void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
