package com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean;

/**
 * EventBus 消息：按键透明度已改变（TransDialog 发出）。
 * transparency 与 Constant.DL_KEYBOARD_KEY_TRANS 相同，0 到 128。
 */
public class KeyTransparency {
    private int transparency;

    public KeyTransparency(int transparency) {
        this.transparency = transparency;
    }
}
