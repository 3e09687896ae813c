/*
 * An unchangeable pair made of a display name and the hint string that identifies one built-in
 * keyboard entry.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * 官方键盘列表项：显示名和标识（R.string.dl_offical_keyboard_*_hint，
 * OfficalKeyboardHelper 按它选出对应的键盘布局）。
 */
public class OfficalKeyboard {

    private String officalName;
    private String officalHint;

    public OfficalKeyboard(String officalName, String officalHint) {
        this.officalName = officalName;
        this.officalHint = officalHint;
    }

    public String getOfficalName() {
        return officalName;
    }

    public String getOfficalHint() {
        return officalHint;
    }
}
