/*
 * Groups the control panel's two callback interfaces. OnGetUserInfo receives each panel action,
 * and its getUserPrice is handed a DLUserInfoCallBack through which the balance text comes back.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.widget.SeekBar;

/**
 * 控制面板（DLSettingLayout）对接入方的回调，经 {@link DLSettingManager} 转发。
 */
public class DLSettingCallback {

    /**
     * Private and empty, so outside code cannot instantiate the class and uses it only as a holder
     * for the nested interfaces.
     */
    private DLSettingCallback() {
    }

    /**
     * 接入方查询到用户余额后回调
     */
    public interface DLUserInfoCallBack {
        /**
         * @param data 余额文字，为空表示没有查到
         */
        void onMoneyResult(String data);
    }

    /**
     * 控制面板各项操作，由接入方实现
     */
    public interface OnGetUserInfo {
        /**
         * 查询用户余额，查到后调用 userInfoCallBack
         */
        void getUserPrice(DLUserInfoCallBack userInfoCallBack);

        void onTaskSelected();

        void onSwitchSelected();

        void onFullSceenSelected();

        void onUserHelpSelected();

        void onRechargeSelected();

        void onKeyBordSelected();

        void onLogoutSelected();

        void onBackHomeSelected();

        void onDiscountSelected();

        /**
         * @param type 哪个滑动条：鼠标速度或手感
         */
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int type);

        void onUseMode(int index);

        void onPrictueQui(int index);

        void onFellState(int index);

        void onStopTrackingTouch(SeekBar seekBar, int type);

        void onGuideUseType(int index);

        void onRealTimeMonitor(boolean isShow);

        void onAvdioSelected(boolean isShow);

        void onViberateSelcted(boolean isEnable);

        void onAiKeyBordSelcted(boolean isEnable);
    }
}
