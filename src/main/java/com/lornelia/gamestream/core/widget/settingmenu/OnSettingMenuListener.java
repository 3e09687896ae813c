package com.lornelia.gamestream.core.widget.settingmenu;

import android.view.View;

/**
 * 串流控制面板（SettingMenuLayout / DLSettingLayout）各项操作的回调，由串流界面的 presenter 实现。
 */
public interface OnSettingMenuListener {

    /**
     * 游戏登录助手
     */
    void onClickedGaccountAssistant();

    /**
     * 充值
     */
    void onClickedReCharge();

    /**
     * 退出使用
     */
    void onCLickedExitUse();

    /**
     * 全屏显示开关
     *
     * @param stretchVideo true 拉伸铺满屏幕
     */
    void onClickedStretchVideo(boolean stretchVideo);

    /**
     * 实时监控开关
     */
    void onClickedRealTimeMonitor(boolean enable);

    /**
     * 声音/麦克风开关
     *
     * @param item 被点击的开关控件
     */
    void onClickedAudioSwitch(boolean isChecked, View item);

    /**
     * 文字键盘自动弹出开关
     */
    void onClickedWordkeyboardSwitch(boolean isChecked);

    /**
     * 震动开关
     */
    void onClickedViberate(boolean isChecked);

    /**
     * 操作方式
     *
     * @param isChecked true 鼠标模式，false 触屏模式
     */
    void onClickedMouseMode(boolean isChecked);

    /**
     * 手势说明
     */
    void onClickedGestureInstruction();

    /**
     * 任务管理器
     */
    void onClickedTaskManager();

    /**
     * 进程切换
     */
    void onClickedProcessSwitch();

    /**
     * 特惠时段提示
     *
     * @param msg 特惠时段说明文字
     */
    void onClickedDiscountPeriodTip(String msg);

    /**
     * 离开桌面（回到本机）
     */
    void onClickedLeaveDesktop();

    /**
     * 虚拟键盘
     */
    void onClickedGameKeyboard();

    /**
     * 画质选择
     *
     * @param bitrate 所选档位的码率
     */
    void onClickedPictureQuality(int bitrate);

    /**
     * 鼠标速度已修改
     */
    void onClickedMouseSpeed();

    /**
     * 体感（陀螺仪）模式：0 关闭，1 模式一，2 模式二
     */
    void onClickedSensor(int mode);

    /**
     * 手感档位（1-3）
     */
    void onFeelState(int mode);
}
