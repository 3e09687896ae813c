/*
 * Wraps a list for WheelView: the count is the list's size (0 for a null list), and getItem
 * returns the element, which the wheel turns into a string with String.valueOf.
 */
package com.lornelia.base.widget.wheelview.adapter;

import java.util.List;

/**
 * 滚轮的数据：一个列表，每项显示为它的 toString()。
 */
public class ArrayWheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public Object getItem(int index) {
        // An index outside the list gives an empty string rather than throwing.
        return index >= 0 && index < getItemsCount() ? items.get(index) : "";
    }
}
