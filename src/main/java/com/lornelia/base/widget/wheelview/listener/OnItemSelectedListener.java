package com.lornelia.base.widget.wheelview.listener;

/**
 * 滚轮停下后回调选中项的下标。
 */
public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
