/*
 * Holds one key of a saved custom layout: press mode, label, style, rocker type, and a rectangle
 * given by left, top, width and height. Only rockerType has a setter, so every other value is
 * fixed once the entry is built.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.bean;

/**
 * 自定义键盘的一个键位（KeyboardConfigNew.key_info 里的 JSON 列表元素）。
 * 位置和大小都是保存时的屏幕像素。
 */
public class KeyConfigNew {

    private int keyPressMode;  // 响应方式（CustomKeyView 的 respond mode）
    private String keyName;    // 按键文字
    /**
     * 0：文字按键  1：摇杆
     */
    private int keyStyle;
    /**
     * 摇杆类型（按键为 -1）：100 鼠标、101 拖动WASD、102 拖动方向键、103 WASD、104 方向键
     */
    private int rockerType;
    private int keyTop;        // 距离上边
    private int keyWidth;      // 宽
    private int keyLeft;       // 距离左边
    private int keyHeight;     // 高

    /**
     * The arguments run top, width, left, height, not left, top, width, height. All eight are
     * ints, so swapped arguments still compile and quietly misplace the key.
     */
    public KeyConfigNew(int keyPressMode, String keyName, int keyStyle, int rockerType,
                        int keyTop, int keyWidth, int keyLeft, int keyHeight) {
        this.keyPressMode = keyPressMode;
        this.keyName = keyName;
        this.keyStyle = keyStyle;
        this.rockerType = rockerType;
        this.keyTop = keyTop;
        this.keyWidth = keyWidth;
        this.keyLeft = keyLeft;
        this.keyHeight = keyHeight;
    }

    public int getKeyPressMode() {
        return keyPressMode;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getKeyStyle() {
        return keyStyle;
    }

    public int getRockerType() {
        return rockerType;
    }

    /**
     * This is the only mutable field. It lets the stored rocker type change after the entry is
     * built, for example to one of the 100 to 104 values used by CustomRockerView.
     */
    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }

    public int getKeyTop() {
        return keyTop;
    }

    public int getKeyWidth() {
        return keyWidth;
    }

    public int getKeyLeft() {
        return keyLeft;
    }

    public int getKeyHeight() {
        return keyHeight;
    }
}
