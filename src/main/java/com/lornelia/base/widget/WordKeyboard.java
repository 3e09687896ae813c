/*
 * Extends CustomKeyboard by intercepting the switch key: its press is swallowed, and its release
 * switches to the game keyboard only in input-method mode. Every other key goes to the parent
 * unchanged.
 */
package com.lornelia.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 串流界面的文字键盘：在 {@link CustomKeyboard} 之上加了“自动弹出”开关和“游戏键盘”切换键。
 * <ul>
 * <li>show(true)：作为远程电脑的输入法使用，按“游戏键盘”键收起本键盘并切换到游戏键盘；</li>
 * <li>show(false)：编辑自定义键盘时用来选键，“游戏键盘”键不起作用。</li>
 * </ul>
 */
public class WordKeyboard extends CustomKeyboard {

    /**
     * 键盘布局（xml/dl_keyboard）中“游戏键盘”键的键值
     */
    public static final int KEY_SWITCH_GAME_KEYBOARD = -1001;

    /**
     * 远程电脑进入文字输入状态时是否自动弹出本键盘，由控制面板的开关修改
     */
    public static boolean autoShow = true;

    /**
     * A copy of the callback is kept here as well as passed to the parent, so that onRelease can
     * call switchToGameKeyboard on it.
     */
    private SingleKeyCallback mSingleKeyCallback;
    /**
     * 当前是否作为输入法使用（见 {@link #show(boolean)}）
     */
    private boolean mShowSoftIme = true;

    public WordKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示键盘
     *
     * @param showSoftIme true 作为远程电脑的输入法使用；false 用于编辑自定义键盘
     */
    public void show(boolean showSoftIme) {
        // The mode stays set until the next show(boolean); the inherited show() keeps whichever
        // mode was set last.
        mShowSoftIme = showSoftIme;
        show();
    }

    @Override
    public void setSingleKeyCallback(SingleKeyCallback singleKeyCallback) {
        mSingleKeyCallback = singleKeyCallback;
        super.setSingleKeyCallback(singleKeyCallback);
    }

    @Override
    public void onPress(int keyCode) {
        // 切换键不是远程电脑上的按键，不发送按下事件
        if (keyCode == KEY_SWITCH_GAME_KEYBOARD) {
            // Both press and release of the switch key return early, so the key never reaches the
            // parent.
            return;
        }
        super.onPress(keyCode);
    }

    @Override
    public void onRelease(int keyCode) {
        if (keyCode == KEY_SWITCH_GAME_KEYBOARD) {
            // In edit mode (show(false)), or when no callback is set, releasing the switch key
            // does nothing.
            if (mShowSoftIme && mSingleKeyCallback != null) {
                mSingleKeyCallback.switchToGameKeyboard();
            }
            return;
        }
        super.onRelease(keyCode);
    }
}
