/*
 * Callback interface that receives a key's press, release and hold as an int code, plus entered
 * text as a String.
 */
package com.lornelia.customkeyboard.b;

/**
 * 按键交互监听器
 * 定义键盘按键的点击和长按行为
 */
public interface KeyActionListener {
    
    void onKeyPressed(int keyCode);

    /**
     * 按键释放
     */
    void onKeyReleased(int keyCode);

    /**
     * 按键长按
     */
    void onKeyHold(int keyCode);
    
    /**
     * 文本输入
     */
    void onTextInput(String text);
}
