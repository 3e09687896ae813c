/*
 * Single-method callback interface; implementers receive a list of KeyEvent2 objects per call.
 */
package com.obdelia.sdk.ble;

import java.util.ArrayList;

/**
 * 手柄键鼠报告的回调：每份报告给出相对上一份报告的按键变化（先松开后按下，可能为空）。
 */
public interface KeyboardMouseListener {

    void keyBoardMouseEventHandler(ArrayList<KeyEvent2> events);
}
