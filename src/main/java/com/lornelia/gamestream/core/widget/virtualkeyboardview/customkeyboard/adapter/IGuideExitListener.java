/*
 * A single callback with no arguments and no result, fired when a tutorial ends.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter;

/**
 * 使用/编辑教程结束（点了最后一步或跳过）时回调
 */
public interface IGuideExitListener {
    void onGuideExit();
}
