/*
 * Plain holder for one game key's label, virtual key code, percentage size and trigger or toggle
 * mode, set in the constructor and read or replaced through getters and setters.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean;

public class GameKeyConfig {
    private String keyLabel;   //按键标签: 上、下、左、右、A、B、X、Y、L、R、L2、R2、Ｌ３、Ｒ３、START、BACK
    private String keyCode;    //按键码 虚拟Keycode
    private int keySize;       //按键的百分比大小
    private int keyMode;       //按键模式：0表示触发模式，1表示开关模式
    /**
     * No checks are made here: a keyMode other than 0 or 1, or any keySize, is stored exactly as
     * given.
     */
    public GameKeyConfig(String keyLabel,String keyCode,int keySize,int keyMode){
        this.keyLabel = keyLabel;
        this.keyCode = keyCode;
        this.keySize = keySize;
        this.keyMode = keyMode;
    }

    public String getKeyLabel() {
        return keyLabel;
    }

    public void setKeyLabel(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public int getKeySize() {
        return keySize;
    }

    public void setKeySize(int keySize) {
        this.keySize = keySize;
    }

    public int getKeyMode() {
        return keyMode;
    }

    public void setKeyMode(int keyMode) {
        this.keyMode = keyMode;
    }
}
