/*
 * Wraps one string that names which keyboard to switch to. The two constants are the expected
 * values, but the constructor and the setter store any string without checking it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean;

/**
 * EventBus 消息：切换键盘。"softKeyboard" 打开文字键盘，"gameKeyboard" 打开游戏键盘选择面板。
 */
public class KeyboardType {
    public static final String TYPE_SOFT_KEYBOARD = "softKeyboard";
    public static final String TYPE_GAME_KEYBOARD = "gameKeyboard";

    private String type;

    public KeyboardType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
