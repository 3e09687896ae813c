/*
 * Mixes final string and int constants, used as keys and codes for settings, event tracking and
 * the virtual keyboard, with non-final static fields that act as app-wide state, such as screen
 * size, keyboard flags and the user's name and nickname. The mutable fields have no
 * synchronization and hold Java defaults (false, 0 or null) until some code assigns them, so any
 * reader must run after that assignment.
 */
package com.lornelia.gamestream.core.constant;

public class Constant {
    /**
     * Kept as a string because Android notification channel IDs are strings.
     */
    public static final String DL_NOTIFICATION_CHANNEL_ID = "1001";
    public static final String KEY_CONNECTION_PROMOTION_PERIOD = "connecting_promotion_period";
    /**
     * Mutable flag; a write here is seen by every later reader in the process.
     */
    public static boolean OPEN_KEYBOARD_AS_LAST = false;//上次是否打开键盘
    /**
     * Like the two screen fields below, this starts at 0 and stays 0 until assigned, so code that
     * scales or divides by them must run after that.
     */
    public static int LEFT_PATCH;
    public static int DL_SCREEN_WIDTH;
    public static int DL_SCREEN_HEIGHT;
    public static final String OPTION_EDIT = "edit";
    public static final String OPTION_DEL = "del";
    /**
     * OPTION_COLLECT and OPTION_ADD both equal "add", so comparing values cannot tell them apart.
     */
    public static final String OPTION_COLLECT = "add";
    public static final String OPTION_UNCOLLECT = "cancel";
    public static final String OPTION_ADD = "add";
    public static final String ERROR = "error";
    public static final String KEY_INPUTMETHOD_DETECTION = "Input_method_detection";
    public static final String KEY_ZSWK_INPUTMETHOD_DETECTION = "zswk_Input_method_detection";
    public static final String KEY_CONNECTION_SUCCEED = "connection_succeeded";
    /**
     * Both keyboard flags default to false and are shared by every reader until reassigned.
     */
    public static boolean DL_VIRTUAL_KEYBOARD_SHOW = false;//当前虚拟键盘显示
    public static boolean DL_VIRTUAL_KEYBOARD_EDIT = false;//当前虚拟键盘处于编辑状态
    /**
     * Mutable default; changing it alters the value for all later readers.
     */
    public static int DL_KEYBOARD_KEY_TRANS = 128;//默认透明度
    //虚拟键盘项

    public static final String KEY_VKEYBOARD_TXT = "virturl_keyboard_txt";//虚拟键盘
    public static final String KEY_VIRTUAL_KEYBOARD_CREATE = "virturl_keyboard_create";//自定义虚拟键盘

    public static final String KEY_VIRTUAL_KEYBOARD_EDIT = "virturl_keyboard_edit";//自定义虚拟键盘

    public static final String KEY_VIRTUAL_KEYBOARD_FUNCTION = "virturl_keyboard_function";//自定义虚拟键盘

    public static final String KEY_VIRTUAL_KEYBOARD_USE = "virturl_keyboard_use";//自定义虚拟键盘
    public static final String KEY_VIRTUAL_KEYBOARD_TRANSPARENCY = "virturl_keyboard_transparency";//自定义虚拟键盘

    /**
     * Same string as KEY_SETTING_DIYKEYBOARD_RESULT, so both names refer to one key.
     */
    public static final String KEY_DIY_KEYBOARD_RESULET = "setting_diykeyboard_result";//设置自定义虚拟键盘
    //虚拟键盘功能细分项

    public static final String KEY_VIRTUAL_KEYBOARD_SEARCH = "virturl_keyboard_search";//绑定自定义虚拟键盘
    public static final String KEY_VIRTUAL_KEYBOARD_LIST_SELECTION = "virturl_keyboard_list_selection";//绑定自定义虚拟键盘
    public static final String KEY_VIRTUAL_KEYBOARD_SOMATOSENSORY = "virturl_keyboard_somatosensory";//绑定自定义虚拟键盘


    /**
     * ROCKER_KEY and KEYBOARD_KEY use 1 and 0; OPTION_SAVE and OPTION_UPLOAD reuse those two
     * numbers, so an int alone does not show which group it belongs to.
     */
    public static final int ROCKER_KEY = 1;//摇杆
    public static final int KEYBOARD_KEY = 0; //键值

    /**
     * Neither mode uses 0, so an int left at its default matches no mode.
     */
    public static final int CLICK_MODE = 1;
    public static final int HOLDER_MODE = 2;

    /**
     * 5, 6 and 7 do not overlap any other final int in this class.
     */
    public static final int VIRTUAL_KEYBOARD_ENTRY_CREATE = 5;
    public static final int VIRTUAL_KEYBOARD_ENTRY_EDIT = 6;
    public static final int VIRTUAL_KEYBOARD_ENTRY_USE = 7;


    public static final int OPTION_SAVE = 0;//虚拟键盘
    public static final int OPTION_UPLOAD = 1;//上传到服务器

    public static final String KEY_SETTING_DIYKEYBOARD_RESULT = "setting_diykeyboard_result";
    public static final String KEY_SETTING_TIMED_SHUTDOWN = "setting_timed_shutdown";
    /**
     * Same value as KEY_CONTROL_PANEL_TOUCH_MOUSE, so the two are one key.
     */
    public static final String KEY_PANEL_TOUCH_MOUSE = "control_panel_touch_mouse";

    public static final String KEY_CONTROL_PANEL_DIYSORT = "control_panel_diysort";//切换键盘
    public static final String KEY_CONTROL_PANEL_MOUSE_SPEED = "control_panel_mouse_speed";//调节鼠标速度
    public static final String KEY_CONTROL_PANEL_FULL_SCREEN = "control_panel_full_screen";//切换全屏
    public static final String KEY_CONTROL_PANEL_FULL_SCREEN_RESULT = "control_panel_full_screen_result";//切换全屏
    public static final String KEY_CONTROL_PANEL_SHOCK = "control_panel_shock";//陀螺仪震动
    public static final String KEY_CONTROL_PANEL_GYRO = "control_panel_gyro";//陀螺仪控制
    public static final String KEY_CONTROL_PANEL_GYRO_SENSITIVITY = "control_panel_gyro_sensitivity";//陀螺仪灵敏度
    public static final String KEY_CONTROL_PANEL_VOICE = "control_panel_voice";//声音
    public static final String KEY_CONTROL_PANEL_TOUCH_MOUSE = "control_panel_touch_mouse";//触屏鼠标
    /**
     * KEY_SELECTION_TOUCH_MOUSE_RESULT further down holds this same string, so events under either
     * name collide.
     */
    public static final String KEY_CONTROL_PANEL_TOUCH_MOUSE_RESULT = "control_panel_touch_mouse_result";//触屏鼠标
    public static final String KEY_CONTROL_PANEL_QUALITY = "control_panel_quality";//调节画质
    public static final String KEY_CONTROL_PANEL_QUALITY_RESULT = "control_panel_quality_result";//调节画质
    public static final String KEY_CONTROL_PANEL_TIMED_SHUTDOWN = "control_panel_timed_shutdown";//定时关机
    public static final String KEY_CONTROL_PANEL_HELP = "control_panel_help";//帮助


    public static final String KEY_CONTROL_PANEL_EVENT = "control_panel_event";//浮球埋点

    public static final String KEY_CONTROL_PANEL_POPUP_TEXT = "control_panel_popup_text";//浮球弹窗
    public static final String KEY_CONTROL_PANEL_EVENT_POSITION = "control_panel_event_position";//浮球笔埋点

    /**
     * The stored string does not follow the constant name, so searching by value needs
     * "tab_CE_button".
     */
    public static final String KEY_RECHARGE = "tab_CE_button";//云游戏充值按钮追加埋点
    // 云游戏充值悬浮框
    public static final String KEY_RECHARGE_POSITION = "CE_event_position";

	public final static String KEY_SERVICE_LOGOUT ="service_logout";
	public final static String KEY_SERVICE_LOGOUT_POSITION ="service_logout_event_position";
	/**
	 * Changing 500 changes the interval for every user of this constant at once.
	 */
	public final static int THROTTLE_DURATION =500;//时间间隔

    //虚拟键盘埋点
    public static final String KEY_VIRTUAL_KEYBOARD_EVENT = "virturl_keyboard_event";//绑定自定义虚拟键盘
    public static final String KEY_VIRTUAL_KEYBOARD_FUNCTION_ACTION = "virturl_keyboard_function_action";//详细定义虚拟键盘的功能
    public static final String KEY_VIRTUAL_KEYBOARD_EVENT_POSITION = "virturl_keyboard_event_position";//绑定自定义虚拟键盘
    public static final String KEY_VIRTUAL_KEYBOARD_EVENT_TYPE = "virturl_keyboard_opentype";
    // 用户名
    public static String dlUserName;
    // 昵称
    public static String dlNickName;

    /**
     * Both flags default to false until some code sets them.
     */
    public static boolean IS_ZSWK;
    public static boolean GAME_ASSISTANT_ENABLE;


    // 登录引导按钮打开,进入游戏引导按钮开启,
    public static final String KEY_GAME_LOGIN_ASSITANT = "game_login_assistant";
    // 登录引导结果
    public static final String KEY_GAME_LOGIN_RESULT = "game_login_result";
    // 登录引导不开启
    public static final String KEY_GAME_LOGIN_NOT_OPEN_ASSISTANT = "game_login_not_open_assistant";
    // 进入游戏引导发送广播成功
    public static final String KEY_GAME_LOGIN_ASSISTANT_RESULT = "game_login_assistant_result";
    // 陀螺仪引导
    public static final String KEY_GYROSCOPE = "gyroscope";
    // 陀螺仪道具开启使用，或取消使用
    public static final String KEY_EVENT_GYROSCOPE_USE = "TLY_rk";
    // 鼠标切换touch_mouse --touch_mouse状态
    public static final String KEY_SELECTION_TOUCH_MOUSE = "selection_touch_mouse";
    // 鼠标切换touch_mouse--开启触屏鼠标引导发送广播结果
    public static final String KEY_SELECTION_TOUCH_MOUSE_RESULT = "control_panel_touch_mouse_result";

    // 悬浮球典型界面实时监控用量值
    public static final String KEY_REAL_TIME_MONITORING = "real_time_monitoring";
    // 悬浮球典型界面执行实时监控操作
    public static final String KEY_REAL_TIME_MONITORING_ACTION = "real_time_monitoring_action";

}
