/*
 * WheelView calls this with the selected index each time a drag ends.
 */
package com.lornelia.base.widget.wheelview.listener;

/**
 * 滚轮停在某一项时回调。
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
