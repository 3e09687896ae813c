package com.lornelia.base;

import android.os.Bundle;

/**
 * presenter 跟随 Activity 的生命周期：Activity 在对应回调中转调这些方法。
 * 不含 onResume：需要它的 presenter 自行声明（可以不是 public）。
 */
public interface ActivityLifecycle {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onPause();

    void onStop();

    /**
     * 对应 Activity.onDestroy
     */
    void onDestory();
}
