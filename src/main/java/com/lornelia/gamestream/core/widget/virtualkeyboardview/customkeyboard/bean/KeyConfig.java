/*
 * Holds one on-screen key in the old configuration format: its press mode, name, key code, style,
 * rocker type and four edge distances from the screen. Instances live in the key list of a
 * KeyboardConfig, and BaseCustomGameboardP.compatOld converts them to KeyConfigNew. Equality and
 * hashing both cover all nine fields.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean;

public class KeyConfig {

    private int keyPressMode = 1;  // (0-长按，1-单击, 2-十字控键 , 3-方向控键 , 4- XYZ控键, 5- 鼠标左键, 6- 鼠标右键,7.左控杆,8.右控杆)
    private String keyName;        //按键名称
    private String keyCode;        //键码内容 (左：[方向键]左)
    /**
     * keyStyle 按键的样式 :
     *
     * 圆形：1
     * 底图：6
     * 底图拉伸：7
     * 5:２方向杆
     * 文本：50
     * 圆形图标（手机版本）：60-69
     * 触发按键（手机版）：70
     * 中心点：71
     */
    private int keyStyle;
    /*
    仅对键盘类型有效
    0:X360键盘
    1.X360 Xbox键盘
     */
    private int  rockerType;   //杆子的类型
    /**
     * No check ties left to right or top to bottom; the edge values are stored as given, and
     * compatOld later takes their differences.
     */
    private int keyTop;      // 按键距离屏幕上边距
    private int keyBottom;   // 按键距离屏幕下边距
    private int keyLeft;     // 按键距离屏幕左边距
    private int keyRight;    // 按键距离屏幕右边距

    /**
     * This is the only constructor, so the field default of 1 for keyPressMode is always
     * overwritten by the argument.
     */
    public KeyConfig(int keyPressMode,String keyName,String keyCode,
                     int keyStyle, int rockerType,int keyTop, int keyBottom,
                     int keyLeft,int keyRight){
        this.keyPressMode = keyPressMode;
        this.keyName = keyName;
        this.keyCode = keyCode;
        this.keyStyle = keyStyle;
        this.rockerType = rockerType;
        this.keyTop = keyTop;
        this.keyBottom = keyBottom;
        this.keyLeft = keyLeft;
        this.keyRight = keyRight;
    }

    public int getKeyPressMode() {
        return keyPressMode;
    }

    public void setKeyPressMode(int keyPressMode) {
        this.keyPressMode = keyPressMode;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeyStyle() {
        return keyStyle;
    }

    public void setKeyStyle(int keyStyle) {
        this.keyStyle = keyStyle;
    }

    public int getKeyTop() {
        return keyTop;
    }

    public void setKeyTop(int keyTop) {
        this.keyTop = keyTop;
    }

    public int getKeyBottom() {
        return keyBottom;
    }

    public void setKeyBottom(int keyBottom) {
        this.keyBottom = keyBottom;
    }

    public int getKeyLeft() {
        return keyLeft;
    }

    public void setKeyLeft(int keyLeft) {
        this.keyLeft = keyLeft;
    }

    public int getKeyRight() {
        return keyRight;
    }

    public void setKeyRight(int keyRight) {
        this.keyRight = keyRight;
    }

    public int getRockerType() {
        return rockerType;
    }

    public void setRockerType(int rockerType) {
        this.rockerType = rockerType;
    }

    /**
     * Compares all nine fields; instanceof rejects null and accepts subclasses. keyName and
     * keyCode must be non-null, because equals is called on them directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyConfig)) return false;

        KeyConfig keyConfig = (KeyConfig) o;

        if (getKeyPressMode() != keyConfig.getKeyPressMode()) return false;
        if (getKeyStyle() != keyConfig.getKeyStyle()) return false;
        if (getRockerType() != keyConfig.getRockerType()) return false;
        if (getKeyTop() != keyConfig.getKeyTop()) return false;
        if (getKeyBottom() != keyConfig.getKeyBottom()) return false;
        if (getKeyLeft() != keyConfig.getKeyLeft()) return false;
        if (getKeyRight() != keyConfig.getKeyRight()) return false;
        if (!getKeyName().equals(keyConfig.getKeyName())) return false;
        return getKeyCode().equals(keyConfig.getKeyCode());
    }

    /**
     * Combines the same nine fields as equals with the multiplier 31, so equal objects hash alike.
     * For example, two keys that differ only by keyTop 10 versus 11 get hashes that differ by
     * 29791, which is 31 cubed, because three more fields follow keyTop.
     */
    @Override
    public int hashCode() {
        int result = getKeyPressMode();
        result = 31 * result + getKeyName().hashCode();
        result = 31 * result + getKeyCode().hashCode();
        result = 31 * result + getKeyStyle();
        result = 31 * result + getRockerType();
        result = 31 * result + getKeyTop();
        result = 31 * result + getKeyBottom();
        result = 31 * result + getKeyLeft();
        result = 31 * result + getKeyRight();
        return result;
    }
}
