/*
 * Contract for the built-in keyboard layouts: init builds the view into a parent, the call and
 * switch listener receive its output, and release and removeView tear it down.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.defaultkeyboardview;

import android.content.Context;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;

public interface IOfficalKeyboardView {
    void init(Context context,ViewGroup contentParent); //初始化操作
    void setVirtualKeyboardCall(VirtualKeyboardCall call); //事件输出接口
    void setSwitchListener(OfficalKeyboardHelper.SwitchKeyboardListener listener);
    void release(); //释放相关资源
    void setDesiredAspectRatio(float mStreamAspectRatio);
    void removeView(); //移除view
}
