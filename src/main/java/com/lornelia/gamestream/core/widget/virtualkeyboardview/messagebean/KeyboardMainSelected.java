/*
 * Holds one list selection in three mutable fields. A fresh instance has type and position at -1
 * and object at null, so it reads as "no selection" until the setters fill it.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean;

/**
 * EventBus 消息：键盘选择面板的列表里选中了一项。
 * type：-1 无效，0 分类列表，1 我的，2 收藏，3 官方键盘，4 搜索结果；
 * position 为列表位置，object 为选中的数据（ClassifyData / OfficalKeyboard / KeyboardConfigNew）。
 */
public class KeyboardMainSelected {
    private int type = -1;
    private int position = -1;
    /**
     * This field is untyped, so a reader must cast it according to type before using it.
     */
    private Object object;

    public KeyboardMainSelected() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
