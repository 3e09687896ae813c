/*
 * Callback pair for the collected-keyboard list request. The success method receives the parsed
 * list, and the failure method receives a message string.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.List;

/**
 * 我收藏的键盘列表（myCollect）回调
 */
public interface OnCollectKeyboardListListener {
    void onKeyboardListSuccess(List<KeyboardConfigNew> listNew);

    void onKeyboardListFaile(String msg);
}
