/*
 * Callback pair for the keyboard category request. Categories arrive as a list on success, and a
 * message string arrives on failure.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.networkRequest.keyboardinterface;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;

import java.util.List;

/**
 * 键盘分类列表（cateList）回调
 */
public interface OnKeyboardClassifyListener {
    void onKeyboardClassifySuccess(List<ClassifyData> classifyData);

    void onKeyboardClassifyFailed(String msg);
}
