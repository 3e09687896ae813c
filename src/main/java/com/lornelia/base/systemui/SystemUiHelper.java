/*
 * Shows and hides the system bars of one activity through its decor view. hide builds flags that
 * grow with level, show resets them to layout-stable only, and toggle picks between the two using
 * the showing field. setShowing tells the listener only when that field actually changes.
 */
package com.lornelia.base.systemui;

import android.app.Activity;
import android.view.View;

/**
 * 隐藏与显示系统栏。level 3 为沉浸模式（隐藏状态栏与导航栏），
 * flags 2 表示隐藏时保持布局稳定（内容不随系统栏移动）。
 */
public class SystemUiHelper {
    public static final int LEVEL_LOW_PROFILE = 1;
    public static final int LEVEL_HIDE_STATUS_BAR = 2;
    public static final int LEVEL_IMMERSIVE = 3;
    public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 1;
    public static final int FLAG_IMMERSIVE_STICKY = 2;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final View decorView;
    private final int level;
    private final int flags;
    private final OnVisibilityChangeListener listener;
    /**
     * Starts as true, on the assumption that the bars are visible when the helper is created;
     * toggle relies on this value.
     */
    private boolean showing = true;

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        this.decorView = activity.getWindow().getDecorView();
        this.level = level;
        this.flags = flags;
        this.listener = listener;
    }

    public void show() {
        // This replaces the whole flag set, so whatever hide added is cleared in one call.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setShowing(true);
    }

    public void hide() {
        // At level 1, hiding only dims the bars (low profile); the higher levels add flags on top
        // of this.
        int ui = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (level >= LEVEL_HIDE_STATUS_BAR) {
            ui |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if (level >= LEVEL_IMMERSIVE) {
            ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            // Example: level 3 with flags 2 gives sticky immersive mode, so bars swiped in hide
            // again by themselves. Level 3 with flags 0 gives plain immersive mode.
            ui |= (flags & FLAG_IMMERSIVE_STICKY) != 0 ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        decorView.setSystemUiVisibility(ui);
        setShowing(false);
    }

    public void toggle() {
        if (showing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Calling hide or show twice in a row notifies the listener only once.
     */
    private void setShowing(boolean visible) {
        if (showing != visible) {
            showing = visible;
            if (listener != null) {
                listener.onVisibilityChange(visible);
            }
        }
    }
}
