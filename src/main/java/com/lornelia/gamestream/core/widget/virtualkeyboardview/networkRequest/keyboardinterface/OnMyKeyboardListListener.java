/*
 * Callback pair for the user's own keyboard list request. The success method receives the parsed
 * list, and the failure method receives a message string.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.List;

/**
 * 我的键盘列表（myKeyboard）回调
 */
public interface OnMyKeyboardListListener {
    void onKeyboardListSuccess(List<KeyboardConfigNew> listNew);

    void onKeyboardListFaile(String msg);
}
