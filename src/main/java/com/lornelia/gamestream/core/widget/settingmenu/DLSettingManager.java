/*
 * Process-wide relay that forwards setting menu events to the one OnGetUserInfo callback
 * registered through init. getInstance creates the single instance on its first call. Each
 * forwarding method checks the callback first, so events raised before init, or after init(null),
 * are dropped without error. Arguments such as seek bar progress, type tags and selection indexes
 * are passed through unchanged.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.widget.SeekBar;

/**
 * <des>对外回调管理类</des>
 */

public class DLSettingManager {

    /**
     * Created lazily by getInstance and never reset by this class.
     */
    private static DLSettingManager INSTANCE;

    public static DLSettingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DLSettingManager();
        }
        return INSTANCE;
    }

    /**
     * The only receiver of forwarded events; a later init call replaces it.
     */
    private DLSettingCallback.OnGetUserInfo dlSettingCallback;

    public void init(DLSettingCallback.OnGetUserInfo callback) {
        dlSettingCallback = callback;
    }

    /**
     * Both the registered callback and userInfoCallBack must be non-null; otherwise the request is
     * skipped and userInfoCallBack is not handed on from here.
     */
    public void getUserPrice(DLSettingCallback.DLUserInfoCallBack userInfoCallBack) {
        if (dlSettingCallback != null && userInfoCallBack != null) {
            dlSettingCallback.getUserPrice(userInfoCallBack);
        }
    }

    public void onTaskSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onTaskSelected();
        }
    }

    public void onSwitchSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onSwitchSelected();
        }
    }

    public void onFullSceenSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onFullSceenSelected();
        }
    }

    public void onUserHelpSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onUserHelpSelected();
        }
    }

    public void onRechargeSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onRechargeSelected();
        }
    }

    public void onKeyBordSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onKeyBordSelected();
        }
    }

    public void onLogoutSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onLogoutSelected();
        }
    }

    public void onBackHomeSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onBackHomeSelected();
        }
    }

    public void onDiscountSelected() {
        if (dlSettingCallback != null) {
            dlSettingCallback.onDiscountSelected();
        }
    }

    /**
     * The type argument is forwarded untouched, so the receiver must tell sources apart by it.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser, int type) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onProgressChanged(seekBar, progress, fromUser, type);
        }
    }

    /**
     * Like onPrictueQui, onFellState and onGuideUseType, this forwards the index without any range
     * check.
     */
    public void onUseMode(int index) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onUseMode(index);
        }
    }

    public void onPrictueQui(int index) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onPrictueQui(index);
        }
    }

    public void onFellState(int index) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onFellState(index);
        }
    }

    /**
     * Carries the same kind of type tag as onProgressChanged but no progress value; the receiver
     * has only seekBar to read it from.
     */
    public void onStopTrackingTouch(SeekBar seekBar, int type) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onStopTrackingTouch(seekBar, type);
        }
    }

    public void onGuideUseType(int index) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onGuideUseType(index);
        }

    }

    /**
     * Boolean toggles here and below forward the flag as given, and this class keeps no state for
     * them.
     */
    public void onRealTimeMonitor(boolean isShow) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onRealTimeMonitor(isShow);
        }
    }

    public void onAvdioSelected(boolean isShow) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onAvdioSelected(isShow);
        }
    }

    public void onViberateSelcted(boolean isEnable) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onViberateSelcted(isEnable);
        }
    }


    public void onAiKeyBordSelcted(boolean isEnable) {
        if (dlSettingCallback != null) {
            dlSettingCallback.onAiKeyBordSelcted(isEnable);
        }
    }



}
