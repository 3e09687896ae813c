/*
 * Holds one old-format keyboard configuration: the screen size it was made for, its name, category
 * and author, and a list of KeyConfig entries. BaseCustomGameboardP.compatOld reads these from the
 * old cache and converts them to KeyboardConfigNew.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.bean;

import java.util.List;

/**
 * Describe：虚拟键盘配置信息
 */

public class KeyboardConfig {
    private int screenHeight;    // 设备像素
    private int screenWidth;     // 设备像素
    private String configName;   // 配置项名称
    private String classifyName; // 配置分类名称
    private String author;       // 配置用户
    /**
     * The constructor does not set this list, so it stays null until setKeyConfigList is called.
     */
    private List<KeyConfig> keyConfigs; //按键配置列表

    public KeyboardConfig(int screenHeight,int screenWidth,String configName,String classifyName,String author){
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        this.configName = configName;
        this.classifyName = classifyName;
        this.author = author;
    }

    /**
     * Identity covers only configName, classifyName and author. Screen size and key list are
     * ignored, so two configs with the same three strings are equal even if their keys differ. All
     * three strings must be non-null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KeyboardConfig)) return false;

        KeyboardConfig kc = (KeyboardConfig) o;

        if (!getConfigName().equals(kc.getConfigName())) return false;
        if (!getClassifyName().equals(kc.getClassifyName())) return false;
        return getAuthor().equals(kc.getAuthor());
    }

    /**
     * Combines the same three strings as equals, so equal objects get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = getConfigName().hashCode();
        result = 31 * result + getClassifyName().hashCode();
        result = 31 * result + getAuthor().hashCode();
        return result;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this config.
     */
    public List<KeyConfig> getKeyConfigList(){
        return keyConfigs;
    }

    public void setKeyConfigList(List<KeyConfig> keyConfigs){
        this.keyConfigs = keyConfigs;
    }
}
