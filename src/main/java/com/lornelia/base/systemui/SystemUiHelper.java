package com.lornelia.base.systemui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * 显示/隐藏系统栏（状态栏、导航栏）的帮手，隐藏与显示时通知监听者。
 * level：0 暗淡（low profile），1 隐藏状态栏，2 后仰（隐藏状态栏和导航栏，触摸即恢复），3 沉浸。
 * flags：FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES（1）内容铺到系统栏下，FLAG_IMMERSIVE_STICKY（2）沉浸时系统栏滑出后自动隐藏。
 */
public class SystemUiHelper {

    public static final int LEVEL_LOW_PROFILE = 0;
    public static final int LEVEL_HIDE_STATUS_BAR = 1;
    public static final int LEVEL_LEAN_BACK = 2;
    public static final int LEVEL_IMMERSIVE = 3;

    public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x1;
    public static final int FLAG_IMMERSIVE_STICKY = 0x2;

    private final Activity mActivity;
    private final int mLevel;
    private final int mFlags;
    private final OnVisibilityChangeListener mListener;
    private final View mDecorView;
    private boolean mIsShowing = true;

    public SystemUiHelper(Activity activity, int level, int flags, OnVisibilityChangeListener listener) {
        mActivity = activity;
        mLevel = level;
        mFlags = flags;
        mListener = listener;
        mDecorView = activity.getWindow().getDecorView();
        mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 系统栏被用户拉出（或后仰模式下触摸）后，状态随之改变。
                boolean visible = (visibility & getHideFlags()) == 0;
                setIsShowing(visible);
            }
        });
        mDecorView.setSystemUiVisibility(getShowFlags());
    }

    private int getShowFlags() {
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (mLevel >= LEVEL_HIDE_STATUS_BAR) {
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (mLevel >= LEVEL_LEAN_BACK) {
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        return flag;
    }

    private int getHideFlags() {
        int flag = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        if (mLevel >= LEVEL_HIDE_STATUS_BAR) {
            flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (mLevel >= LEVEL_LEAN_BACK) {
                flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                if (mLevel >= LEVEL_IMMERSIVE) {
                    flag |= (mFlags & FLAG_IMMERSIVE_STICKY) != 0
                            ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            : View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
            }
        }
        return flag;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void show() {
        mDecorView.setSystemUiVisibility(getShowFlags());
        if (mLevel >= LEVEL_HIDE_STATUS_BAR) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setIsShowing(true);
    }

    public void hide() {
        mDecorView.setSystemUiVisibility(getShowFlags() | getHideFlags());
        if (mLevel >= LEVEL_HIDE_STATUS_BAR) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setIsShowing(false);
    }

    public void toggle() {
        if (mIsShowing) {
            hide();
        } else {
            show();
        }
    }

    private void setIsShowing(boolean isShowing) {
        if (mIsShowing == isShowing) {
            return;
        }
        mIsShowing = isShowing;
        if (mListener != null) {
            mListener.onVisibilityChange(isShowing);
        }
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
