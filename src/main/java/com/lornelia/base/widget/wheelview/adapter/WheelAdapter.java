package com.lornelia.base.widget.wheelview.adapter;

/**
 * 滚轮的数据源。
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
