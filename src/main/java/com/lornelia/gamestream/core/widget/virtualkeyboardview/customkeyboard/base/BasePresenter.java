package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base;

/**
 * Describe： BasePresenter，用于处理一些如EventBus注册,反注册等操作
 */
public interface BasePresenter {
    /**
     * 控制View的生命周期的
     */
    void onCreate();

    /**
     * 当View销毁的时需要回收一些资源的,也是控制View的生命周期
     */
    void onDestroy();
}
