/*
 * Exposes the virtual keyboard and screen-shape helpers through one lazily created shared
 * instance. Showing the keyboard is passed to a single VirtualKeyboardImpl held by that instance,
 * so the gameboard it builds survives between calls.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.support;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.bean.INoProguard;
import com.lornelia.gamestream.core.utils.NotchScreenUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.AllScreenUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;

public class VirtualKeyboardSupport implements INoProguard {

    private VirtualKeyboardImpl mVirtualKeyboardImpl = new VirtualKeyboardImpl();

    private static VirtualKeyboardSupport INSTANCE;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet, and the second
     * check stops two threads from each creating one.
     */
    public static VirtualKeyboardSupport getInstance() {
         if (INSTANCE == null) {
            synchronized (VirtualKeyboardSupport.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VirtualKeyboardSupport();
                }
            }
        }
        return INSTANCE;
    }


    public void showCustomGameboard(Activity activity, ViewGroup viewGroup, FragmentManager fragmentManager, KeyboardConfigNew keyboard, String username, int widthPixels, int heightPixels) {
        mVirtualKeyboardImpl.showCustomGameboard(activity, viewGroup, fragmentManager, keyboard, username, widthPixels, heightPixels);
    }

    /**
     * 取得屏幕刘海的高度
     */
    public int getNotchInScreenSize(Activity activity){

        // Tries the three vendor-specific checks in the order written and returns the size from
        // the first one that reports a notch. Returns 0 when the helper reports no support or no
        // check matches.
        if(NotchScreenUtil.isNotchScreenUtilSupport()){
            if(NotchScreenUtil.hasNotchInScreenAtVivo(activity)){
                return NotchScreenUtil.getNotchSizeAtVivo(activity);
            }else if(NotchScreenUtil.hasNotchInScreenAtOppo(activity)){
                return NotchScreenUtil.getNotchSizeAtOppo(activity);
            }else if(NotchScreenUtil.hasNotchInScreenAtHuawei(activity)){
                return NotchScreenUtil.getNotchSizeAtHuawei(activity);
            }else{
                return 0;
            }
        }else{
            return 0;
        }
    }

    public boolean isAllScreenDevice(Context context) {
        return AllScreenUtil.isAllScreenDevice(context);
    }

}
