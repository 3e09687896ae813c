/*
 * A single-field holder for a numeric keyboard id. With the empty constructor the id stays 0 until
 * it is filled in.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * addKeyboard 接口应答里的 data：只带键盘ID。
 * 状态码 10005（键盘名已存在）时是已有的同名键盘的ID，用来确认覆盖。
 */
public class KeyboardPart {

    private int key_id;

    public KeyboardPart() {
    }

    public KeyboardPart(int key_id) {
        this.key_id = key_id;
    }

    public int getKey_id() {
        return key_id;
    }
}
