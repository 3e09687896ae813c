/*
 * Callback pair for a keyboard search. Matching keyboards arrive as a list on success, and a
 * message string arrives on failure.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

import java.util.List;

/**
 * 搜索键盘（search）回调
 */
public interface OnSearchKeyboardListener {
    void onSearchSuccess(List<KeyboardConfigNew> listNew);

    void onSearchFail(String msg);
}
