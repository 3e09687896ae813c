/*
 * Callback that reports a change in a shown-or-hidden state as one boolean.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

public interface OnSaveStateListener {
    /**
     * 状态改变通知
     */
    void onSaveState(boolean show);
}
