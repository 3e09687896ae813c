/*
 * Callback fired when a scrolled list comes to rest at its last item.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

public interface BottomListener {
    /**
     * 滑到底部
     */
    void onScrollToBottom();
}
