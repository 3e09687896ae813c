/*
 * Declares the one operation for putting a custom virtual keyboard on screen, given the host
 * activity, container, fragment manager, an optional layout config, user name and screen size.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

public interface IVirtualKeyboardSupport {

    /**
     * 显示自定义虚拟键盘
     */
    void showCustomGameboard(Activity activity, ViewGroup viewGroup, FragmentManager fragmentManager, KeyboardConfigNew keyboard, String username, int widthPixels, int heightPixels);

}
