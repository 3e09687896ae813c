/*
 * Plain mutable row model with a getter and setter for each of its three fields, so a list can
 * change the selected flag and tip text in place.
 */
package com.lornelia.gamestream.core.io.selecthunguptime;

/**
 * 定时关机选项列表的一行：选项文字、提示文字（如“默认”或自定义的时长）、是否选中。
 */
public class SelectHungUpTimeBean {
    private String content;
    private String tip;
    private boolean selected;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
