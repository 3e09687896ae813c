/*
 * Wraps one private SharedPreferences file, named after the package, behind a lazily created
 * singleton, and turns stored streaming settings into a GameConfiguration snapshot. init must run
 * before any read or write, otherwise validInit throws IllegalStateException. loadGameConfig
 * builds the shared config field from stored strings, ints and booleans, mapping text values such
 * as resolution and video format to numbers. The set helpers for video format, quality, resolution
 * and mouse speed write the preference and then refresh the matching field of config. Paired get
 * and set methods translate spinner positions and quality flags to and from the stored values.
 */
package com.lornelia.base.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.gamestream.core.R;

/**
 * Shared Preference控制类
 */
public class SPController {
    /**
     * Used when no resolution is stored; it maps to 1280x720 at 60 fps and to a 4000 default
     * bitrate.
     */
    private static final String DEFAULT_RES_FPS = "720p60";

    private static final String DEFAULT_VIDEO_FORMAT = "auto";

    private static final int DEFAULT_DEADZONE = 10;
    private static final String DEFAULT_LANGUAGE = "default";
    private static final boolean DEFAULT_DISABLE_TOASTS = false;
    private static final boolean DEFAULT_ONSCREEN_CONTROLLER = false;
    private static final boolean DEFAULT_SOPS = true;
    private static final boolean DEFAULT_STRETCH = false;
    private static final boolean DEFAULT_HOST_AUDIO = false;
    private static final boolean DEFAULT_MULTI_CONTROLLER = true;
    private static final boolean DEFAULT_USB_DRIVER = true;
    private static final boolean DEFAULT_LIST_MODE = false;
    private static final boolean DEFAULT_ENABEL_51_SURROUND = false;
    private static final boolean DEFAULT_ENABLE_USB_DRIVER = true;
    private static final boolean DEFAULT_ENABLE_BATTERY_SAVER_MODE = true;

    /**
     * Created in init; the single editor is reused by every write, and each write commits
     * immediately.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Checked by validInit before every access; stays false until init runs.
     */
    private boolean isInited = false;
    private SPController() {

    }

    /**
     * The holder class is initialised only on the first call, so the instance is created lazily
     * and exactly once, with JVM class initialisation keeping it single across threads.
     */
    public static SPController getInstance() {
        return SPControllerHoder.INSTANCE;
    }

    /**
     * The file name comes from context.getPackageName(); calling init again replaces sp and editor
     * with new objects.
     */
    public void init(Context context) {
        sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = sp.edit();
        isInited = true;
    }

    /**
     * Throws here so that sp and editor are never dereferenced while still null.
     */
    private void validInit() {
        if (!isInited) {
            throw new IllegalStateException("Please initiallize SPController");
        }
    }

    public String getString(String key, String defualt) {
        validInit();
        // Returns the supplied default when the key is absent; SharedPreferences throws
        // ClassCastException if the key holds a value of another type.
        return sp.getString(key, defualt);
    }

    public boolean getBooleanValue(String key, boolean defualtValue) {
        validInit();
        return sp.getBoolean(key, defualtValue);
    }

    public int getIntValue(String key, int defualtValue) {
        validInit();
        return sp.getInt(key, defualtValue);
    }

    public long getLongValue(String key, long defualtValue) {
        validInit();
        return sp.getLong(key, defualtValue);
    }

    public float getFloatValue(String key, float deFloat) {
        validInit();
        return sp.getFloat(key, deFloat);
    }

    public boolean setStringValue(String key, String value) {
        validInit();
        // A null or empty key is refused with false and nothing is written; otherwise the result
        // is commit's synchronous success flag.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        editor.putString(key, value);
        return editor.commit();
    }

    public boolean setBooleanValue(String key, boolean value) {
        validInit();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean setIntValue(String key, int value) {
        validInit();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        editor.putInt(key, value);
        return editor.commit();
    }

    public boolean setLongValue(String key, long value) {
        validInit();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean setFloatVaule(String key, float value) {
        validInit();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean removeValue(String key) {
        validInit();
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        editor.remove(key);
        return editor.commit();
    }

    public void clear() {
        validInit();
        // Removes every key in this file, not only the ones loadGameConfig reads, and ignores the
        // commit result.
        editor.clear();
        editor.commit();
    }

    public void loadGameConfig() {
        // Each call replaces config with a fresh object, so the set helpers no longer update
        // references held to an older snapshot.
        config = new GameConfiguration();
        // Must follow the assignment above, because it writes width, height and fps straight into
        // config.
        getResolutionAndFps();
        config.bitrate = getBitrate();
        config.videoFormat = getVideoFormat();
        config.deadzonePercentage = getIntValue(id.KEY_SEEKBAR_DEADZONE, DEFAULT_DEADZONE);
        config.language = getString(id.KEY_LIST_LANGUAGE, DEFAULT_LANGUAGE);
        config.disableWarnings = getBooleanValue(id.KEY_CHECKBOX_DISABLE_WARNINGS, DEFAULT_DISABLE_TOASTS);
        config.enableSops = getBooleanValue(id.KEY_ENABLE_SOPS, DEFAULT_SOPS);
        config.stretchVideo = getBooleanValue(id.KEY_ENABEL_STRETCH_VIDEO, DEFAULT_STRETCH);
        config.playHostAudio = getBooleanValue(id.KEY_CHECKBOX_HOST_AUDIO, DEFAULT_HOST_AUDIO);
        config.listMode = getBooleanValue(id.KEY_LIST_MODE, DEFAULT_LIST_MODE);
        config.multiController = getBooleanValue(id.KEY_ENABLE_MULTI_CONTROLLER, DEFAULT_MULTI_CONTROLLER);
        config.enable51Surround = getBooleanValue(id.KEY_ENABEL_51_SURROUND, DEFAULT_ENABEL_51_SURROUND);
        config.usbDriver = getBooleanValue(id.KEY_ENABLE_USB_DRIVER, DEFAULT_USB_DRIVER);
        config.onscreenController = getBooleanValue(id.KEY_ENABLE_ONSCREEN_CONTROLLER, DEFAULT_ONSCREEN_CONTROLLER);
        config.enableBatterySaverMode = getBooleanValue(id.KEY_ENABLE_BATTEERY_SAVER_MODE,DEFAULT_ENABLE_BATTERY_SAVER_MODE);
        // usbDriver and enableUsbDriver are read from the same key, and both defaults are true, so
        // here they always carry the same value.
        config.enableUsbDriver = getBooleanValue(id.KEY_ENABLE_USB_DRIVER,DEFAULT_ENABLE_USB_DRIVER);
        // The speed is converted from the stored index rather than stored directly.
        config.mouseSpeed = getMouseSpeed();
    }

    /**
     * Null until loadGameConfig runs. setVideoFormat, setQuality and setResolutionAndFps
     * dereference it without a check, so they need loadGameConfig to have run first; setMouseSpeed
     * checks for null.
     */
    public GameConfiguration config;

    /**
     * The index that getMouseSpeed maps to a speed of exactly 1.0.
     */
    public static final int DEFAULT_MOUSE_SPEED_INDEX = 5;

    public float getMouseSpeed() {
        int index = getIntValue(id.KEY_MOUSE_SPPED_INDEX, DEFAULT_MOUSE_SPEED_INDEX);
        // Steps are 0.2 above index 5 and 0.1 at or below it. Index 7 gives 1.0 + 2*0.2 = 1.4,
        // index 5 gives 1.0, and index 0 gives 1.0 - 5*0.1 = 0.5. Nothing clamps the index, so
        // index -5 gives 0.0.
        float speed = 1.0f + (index - 5) * (index > 5 ? 0.2f : 0.1f);
        return speed;
    }

    public void setMouseSpeed(int index) {
        // The index is saved even when config is null; the result of setIntValue is ignored.
        setIntValue(id.KEY_MOUSE_SPPED_INDEX, index);
        if (config != null) {
            config.mouseSpeed = getMouseSpeed();
        }
    }

    /**
     * A non-static inner class with a private constructor, so only SPController creates it. Its
     * public fields are plain copies of the preferences taken at load time.
     */
    public class GameConfiguration {
        public String language;
        public int height;
        public int width;
        public int fps;
        public int bitrate;
        public boolean disableWarnings;
        public int deadzonePercentage;
        public boolean enableSops;
        public boolean stretchVideo;
        public boolean playHostAudio;
        public boolean listMode;
        public boolean multiController;
        public boolean enable51Surround;

        public boolean usbDriver;
        public boolean onscreenController;

        /**
         * Holds one of AUTOSELCET_H265, FORCE_H265_ON or FORCE_H265_0FF, as returned by
         * getVideoFormat.
         */
        public int videoFormat;
        public boolean smallIconMode;
        public boolean enableBatterySaverMode;
        public boolean enableUsbDriver;
        public float mouseSpeed;

        private GameConfiguration() {
        }
    }

    /**
     * Holder class for the lazy singleton returned by getInstance.
     */
    private static final class SPControllerHoder {
        private static final SPController INSTANCE = new SPController();
    }

    public static final int AUTOSELCET_H265 = 0;
    public static final int FORCE_H265_ON = -1;
    public static final int FORCE_H265_0FF = 1;

    /**
     * Fallback bitrate for any resolution string that getDefaultBitrate does not recognise; it
     * equals the 720p default.
     */
    private static final int DEFAULT_BITRATE = 4000;

    /**
     * TV devices, and leanback devices on API 22 and above, never get small mode. Otherwise small
     * mode means smallestScreenWidthDp below 500, so a 360dp phone gives true and a 600dp tablet
     * gives false. A null package manager skips the device checks.
     */
    public boolean getDefaultSmallMode(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            if(packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
                return false;
            } else if (Build.VERSION.SDK_INT >= 22 && packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
                return false;
            }
        }
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp < 500;
    }

    /**
     * Matching is exact and case-sensitive. Any other value, including null, falls through to
     * DEFAULT_BITRATE.
     */
    private int getDefaultBitrate(String resFps) {
        if ("720p30".equals(resFps)) {
            return BITRATE_DEFAULT_720_30;
        } else if ("720p60".equals(resFps)) {
            return BITRATE_DEFAULT_720_60;
        } else if ("1080p30".equals(resFps)) {
            return BITRATE_DEFAULT_1080_30;
        } else if ("1080p60".equals(resFps)) {
            return BITRATE_DEFAULT_1080_60;
        } else if ("1440p30".equals(resFps)) {
            return BITRATE_DEFAULT_1440_30;
        } else if ("1440p60".equals(resFps)) {
            return BITRATE_DEFAULT_1440_60;
        } else if ("4k30".equals(resFps)) {
            return BITRATE_DEFAULT_4K_30;
        } else if ("4k60".equals(resFps)) {
            return BITRATE_DEFAULT_4K_60;
        } else {
            return DEFAULT_BITRATE;
        }
    }

    /**
     * The default follows the stored resolution, so with "1440p60" stored and no explicit bitrate,
     * getBitrate returns 8000.
     */
    public int getDefaultBitrate() {
        String defFps = getString(id.KEY_RES_FPS, DEFAULT_RES_FPS);
        return getDefaultBitrate(defFps);
    }

    public int getBitrate() {
        // An explicitly stored bitrate always wins over the resolution default.
        return getIntValue(id.KEY_RES_BITRATE_SEEKBAR, getDefaultBitrate());
    }


    /**
     * Compares for exact equality with the four quality bitrates; a stored value such as 5000
     * matches none of them and gets the normal-quality tip.
     */
    public String getBitrateGradeStrTip(@NonNull Context context) {
        int bitrate = getBitrate();
        if (bitrate == QUAILTIY_LOW_BITRATE) {
            return context.getResources().getString(R.string.dl_tip_low_quality);
        } else if (bitrate == QUALITY_NORMAL_BITRATE) {
            return context.getResources().getString(R.string.dl_tip_normol_quality);
        } else if (bitrate == QUALITY_HIGHT_BITRATE) {
            return context.getResources().getString(R.string.dl_tip_hight_quality);
        } else if (bitrate == QUALITY_ULTRA_CLAER_BITRATE) {
            return context.getResources().getString(R.string.dl_tip_ultra_clear_quality);
        } else {
            return context.getResources().getString(R.string.dl_tip_normol_quality);
        }
    }

    /**
     * The inverse of setQuality: 2000 gives 0, 4000 gives 1, 6000 gives 2 and 8000 gives 3, and
     * any other value reports flag 1. For example, with no stored bitrate and 1080p30 stored, the
     * default of 6000 yields the high flag.
     */
    public int getBitrateGrade() {
        int bitrate = getBitrate();
        if (bitrate == QUAILTIY_LOW_BITRATE) {
            return QUAILTIY_FLAG_LOW;
        } else if (bitrate == QUALITY_NORMAL_BITRATE) {
            return QUALITTY_FLAG_NORMAL;
        } else if (bitrate == QUALITY_HIGHT_BITRATE) {
            return QUALITY_FLAG_HIGH;
        } else if (bitrate == QUALITY_ULTRA_CLAER_BITRATE) {
            return QUALITY_FLAG_ULTRA_CLAER;
        } else {
            return QUALITTY_FLAG_NORMAL;
        }
    }

    /**
     * 根据此值判断是否强制使用h265
     *
     * @return -1 为开启，0为自动 ，1为禁止
     */
    public int getVideoFormat() {
        // Unknown strings, including the empty string stored for out-of-range positions, are
        // treated as auto.
        String videoFormat = getString(id.KEY_VIDEO_FORMAT, DEFAULT_VIDEO_FORMAT);
        if ("auto".equals(videoFormat)) {
            return AUTOSELCET_H265;
        } else if ("forceh265".equals(videoFormat)) {
            return FORCE_H265_ON;
        } else if ("neverh265".equals(videoFormat)) {
            return FORCE_H265_0FF;
        } else {
            return AUTOSELCET_H265;
        }
    }

    /**
     * Writes into config, so config must be non-null. Matching is exact and case-sensitive.
     * Unrecognised strings, including the empty string setResolutionAndFps stores for out-of-range
     * positions, fall back to 1280x720 at 60 fps.
     */
    public void getResolutionAndFps() {
        String defFps = getString(id.KEY_RES_FPS, DEFAULT_RES_FPS);
        if ("720p30".equals(defFps)) {
            config.width = 1280;
            config.height = 720;
            config.fps = 30;
        } else if ("720p60".equals(defFps)) {
            config.width = 1280;
            config.height = 720;
            config.fps = 60;
        } else if ("1080p30".equals(defFps)) {
            config.width = 1920;
            config.height = 1080;
            config.fps = 30;
        } else if ("1080p60".equals(defFps)) {
            config.width = 1920;
            config.height = 1080;
            config.fps = 60;
        } else if ("1440p30".equals(defFps)) {
            config.width = 2560;
            config.height = 1440;
            config.fps = 30;
        } else if ("1440p60".equals(defFps)) {
            config.width = 2560;
            config.height = 1440;
            config.fps = 60;
        } else if ("4K30".equals(defFps)) {
            config.width = 3840;
            config.height = 2160;
            config.fps = 30;
        } else if ("4K60".equals(defFps)) {
            config.width = 3840;
            config.height = 2160;
            config.fps = 60;
        } else {
            config.width = 1280;
            config.height = 720;
            config.fps = 60;
        }
    }

    /**
     * Positions mirror setVideoFormat: auto is 0, forceh265 is 1 and neverh265 is 2, and anything
     * else reports 0.
     */
    public int getVideoFormatPosition() {
        String videoFormat = getString(id.KEY_VIDEO_FORMAT, DEFAULT_VIDEO_FORMAT);
        if ("auto".equals(videoFormat)) {
            return 0;
        } else if ("forceh265".equals(videoFormat)) {
            return 1;
        } else if ("neverh265".equals(videoFormat)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Only the six strings setResolutionAndFps can write are recognised; any other stored string,
     * such as one naming 4K, reports position 0.
     */
    public int getResolutionAndFpsPosition() {
        String defFps = getString(id.KEY_RES_FPS, DEFAULT_RES_FPS);
        if ("720p30".equals(defFps)) {
            return 0;
        } else if ("720p60".equals(defFps)) {
            return 1;
        } else if ("1080p30".equals(defFps)) {
            return 2;
        } else if ("1080p60".equals(defFps)) {
            return 3;
        } else if ("1440p30".equals(defFps)) {
            return 4;
        } else if ("1440p60".equals(defFps)) {
            return 5;
        }
        return 0;
    }

    public void setVideoFormat(int position) {
        // A position outside 0 to 2 stores the empty string, which getVideoFormat reads back as
        // auto.
        String value = "";
        switch (position) {
            case 0:
                value = "auto";
                break;
            case 1:
                value = "forceh265";
                break;
            case 2:
                value = "neverh265";
                break;
        }
        SPController.getInstance().setStringValue(id.KEY_VIDEO_FORMAT, value);
        // Re-reads from preferences rather than mapping the position directly, so config matches
        // what was stored.
        config.videoFormat = getVideoFormat();
    }

    public void setQuality(int flag) {
        // An unknown flag keeps the normal bitrate of 4000.
        int bitrate = QUALITY_NORMAL_BITRATE;
        if (flag == QUAILTIY_FLAG_LOW) {
            bitrate = QUAILTIY_LOW_BITRATE;
        } else if (flag == QUALITTY_FLAG_NORMAL) {
            bitrate = QUALITY_NORMAL_BITRATE;
        } else if (flag == QUALITY_FLAG_HIGH) {
            bitrate = QUALITY_HIGHT_BITRATE;
        } else if (flag == QUALITY_FLAG_ULTRA_CLAER) {
            bitrate = QUALITY_ULTRA_CLAER_BITRATE;
        }
        // Stores the bitrate itself rather than the flag, so getBitrate then returns it whatever
        // the resolution.
        SPController.getInstance().setIntValue(id.KEY_RES_BITRATE_SEEKBAR, bitrate);
        config.bitrate = getBitrate();
    }

    public void setResolutionAndFps(int position) {
        // Positions 0 to 5 map to 720p30 through 1440p60; any other position stores the empty
        // string, which getResolutionAndFps turns into 1280x720 at 60 fps.
        String fps = "";
        switch (position) {
            case 0:
                fps = "720p30";
                break;
            case 1:
                fps = "720p60";
                break;
            case 2:
                fps = "1080p30";
                break;
            case 3:
                fps = "1080p60";
                break;
            case 4:
                fps = "1440p30";
                break;
            case 5:
                fps = "1440p60";
        }
        SPController.getInstance().setStringValue(id.KEY_RES_FPS, fps);
        // Only width, height and fps are refreshed; config.bitrate keeps its value until the next
        // loadGameConfig or setQuality.
        getResolutionAndFps();
    }

    /**
     * Per-resolution defaults used by getDefaultBitrate when no bitrate is stored; at each size
     * the 30 and 60 fps variants share a value.
     */
    private static final int BITRATE_DEFAULT_1080_30 = 6000;
    private static final int BITRATE_DEFAULT_1080_60 = 6000;
    private static final int BITRATE_DEFAULT_720_30 = 4000;
    private static final int BITRATE_DEFAULT_720_60 = 4000;
    private static final int BITRATE_DEFAULT_1440_30 = 8000;
    private static final int BITRATE_DEFAULT_1440_60 = 8000;
    private static final int BITRATE_DEFAULT_4K_30 = 8000;
    private static final int BITRATE_DEFAULT_4K_60 = 8000;

    /**
     * Flags taken by setQuality and returned by getBitrateGrade; each pairs with the bitrate
     * constant of the same level below.
     */
    public static final int QUAILTIY_FLAG_LOW = 0;
    public static final int QUALITTY_FLAG_NORMAL = 1;
    public static final int QUALITY_FLAG_HIGH = 2;
    public static final int QUALITY_FLAG_ULTRA_CLAER = 3;
    /**
     * Number of quality flags, which run from 0 to 3.
     */
    public static final int QUALITY_TOTAL_GEAR = 4;  //档位总级别

    /**
     * The exact bitrates setQuality stores; getBitrateGrade recognises only these four values.
     */
    public static final int QUAILTIY_LOW_BITRATE = 2000;
    public static final int QUALITY_NORMAL_BITRATE = 4000;
    public static final int QUALITY_HIGHT_BITRATE = 6000;
    public static final int QUALITY_ULTRA_CLAER_BITRATE = 8000;

    /**
     * 设置的所有id
     */
    public static class id {
        /**
         * Holds a string such as "1080p60"; setResolutionAndFps writes it, and getResolutionAndFps
         * and getDefaultBitrate read it.
         */
        public static final String KEY_RES_FPS = "key_res_fps";
        /**
         * Holds an int bitrate; when it is absent, getBitrate uses the resolution default.
         */
        public static final String KEY_RES_BITRATE_SEEKBAR = "key_res_bitrate_seekbar";

        public static final String KEY_LAST_FIXED_SERVICE_TIME = "key_last_fixed_service_time";

        // 视频编码格式
        public static final String KEY_VIDEO_FORMAT = "video_format";

        //列表模式
        public static final String KEY_LIST_MODE = "key_list_mode";
        //螺旋仪模式
        public static final String KEY_GYROSCOPE_MODE = "key_gyroscope_mode";
        //螺旋仪默认角度
        public static final String KEY_GYROSCOPE_DEFAULT_ANGLE = "key_gyroscope_default_angle";
        //螺旋仪灵敏度
        public static final String KEY_GYROSCOPE_SENSITIVITY = "key_gyroscope_sensitivity";
        //启用音频录制
        public static final String KEY_ENABLE_AUDIO_RECORD = "key_enable_audio_record";
        // 启用自动唤起文字键盘
        public static final String KEY_ENABLE_AUTO_WORDKEYBOARD = "key_enable_auto_wrodkeyboard";
        //启用振动
        public static final String KEY_ENABLE_VIBRATEABLE = "key_enable_vibrate";
        //启用实时画面监控
        public static final String KEY_ENABEL_REAL_TIME_MONITORING = "key_enabel_reel_time_monitoring";
        //启用5.1环绕
        public static final String KEY_ENABEL_51_SURROUND = "key_enabel_51_surround";
        //启用ZSWK本地模式
        public static final String KEY_IS_GAME_ZSWK = "key_is_zswk";
        //启用免费玩本地模式
        public static final String KEY_IS_GAMES_SDK = "key_is_sdk";
        //启用赛事的本地模式
        public static final String KEY_IS_LIVE_BROADCAST = "key_is_live_broadcast";
        //是否启用XBOX模式
        public static final String KEY_ENABLE_USB_DRIVER = "key_enabele_usb_driver";
        // List选择语言
        public static final String KEY_LIST_LANGUAGE = "key_list_language";
        public static final String KEY_SDK_PAYMENT_CURRENCY = "key_sdk_payment_currency";
        //默认输入的IP地址
        public static final String KEY_DEFAULT_INPUT_IP_ADDRESS = "key_default_input_ip_address";
        public static final String KEY_DEFUALT_INPUT_PORT = "key_default_input_port";
        // 记录首次云桌面连接成功地址
        public static final String KEY_LAST_CONN_FLOW_DESKTOP_ADDRESS = "key_last_conn_flow_desktop_address";
        // 滤镜
        public static final String KEY_GL_RENDERER = "key_gl_renderer";
        //测试网络延迟
        public static final String KEY_ENABLE_TEST_NETWORK_DELAY = "key_enable_test_network_delay";
        //小横幅
        public static final String KEY_SMALL_ICONS = "key_small_icons";
        //首次安装包
        public static final String KEY_FIRST_INSTALL = "key_first_install";

        //网络速度时间点
        public static final String KEY_NETWORK_SPEED_SHOW_SHINE = "key_network_speed_show_shine";
        public static final String KEY_HELPER_SHOW_SHINE = "key_helper_show_shine";
        public static final String KEY_NETWORK_SPEEDVIEW_POSITION_X = "key_network_speedview_position_x";
        public static final String KEY_NETWORK_SPEEDVIEW_POSITION_Y = "key_network_speedview_position_y";
        // 是否首次使用虚拟键盘
        public static final String KEY_IS_FIRST_USE_GKEYBOARD = "key_is_first_use_gkeyboard";
        //是否是showText 对应的键盘
        public static final String KEY_GUIDE_SHOW_TEXT_KEYBOARD_VIEW = "key_guide_show_text_keyboard_view";
        //对应的按键输入键盘
        public static final String KEY_GUIDE_TEXT_KEYBOARD_VIEW = "key_guide_text_keyboard_view";
        //是否是游戏的到键盘虚拟键盘
        public static final String KEY_GUIDE_VIRTUAL_KEYBOARD_VIEW = "key_guide_virtual_keyboard_view";
        //是否则是游戏编辑的键盘虚拟键盘
        public static final String KEY_GUIDE_GAME_KEYBOARD_VIEW = "keu_guide_game_keyboard_view";
        public static final String KEY_GUIDE_OFFICE_KEYBOARD_VIEW = "key_guide_office_keyboard_view";
        public static final String KEY_IS_FIRST_EDIT_GKEYBOARD = "key_is_first_edit_gkeyboard";
        //退出的键盘对应View
        public static final String KEY_GUIDE_QUIT_SESSION_VIEW = "key_guide_quit_session_view";
        public static final String KEY_GUIDE_SUSPENSION_BALL_VIEW = "key_guide_suspension_ball_view";
        /**
         * Stores the mouse speed index rather than the speed; getMouseSpeed converts it.
         */
        public static final String KEY_MOUSE_SPPED_INDEX = "key_mouse_speed_index";
        // 开关显示隐藏虚拟键盘view
        public static final String KEY_NEED_SHOW_TIP_INPUT_METHOD = "key_need_show_tip_input_method";
        public static final String KEY_DEVICE_TYPE_TV = "key_device_type_tv";
        public static final String KEY_AUTO_REPAIR_TIME = "key_auto_repair_time";
        public static final String KEY_GACCOUNT_ASSISTANT_CLICK_TIME = "key_auto_gaccount_assistant_click_time";
        public static final String KEY_LAST_RESTART_TIME = "key_last_restart_time";
        //重启的次数
        public static final String KEY_RESTART_COUNT = "key_restart_count";
        public static final String KEY_WHETHER_INTERNAL_RECHARGE = "key_whether_internal_recharge";
        //启用声音播报
        public static final String KEY_PLAY_ALARM = "key_play_alarm";
        // 是否禁止提示信息
        public static final String KEY_CHECKBOX_DISABLE_WARNINGS = "key_checkbox_disable_warnings";
        // 启用SOPS
        public static final String KEY_ENABLE_SOPS = "key_enable_sops";
        // 启用拉伸视频
        public static final String KEY_ENABEL_STRETCH_VIDEO = "key_enabel_stretch_video";
        // 启用主机audio
        public static final String KEY_CHECKBOX_HOST_AUDIO = "key_checkbox_host_audio";
        // 盒子的指纹
        public static final String KEY_FINGERPRINT = "key_fingerprint";
        // 启用多手柄模式
        public static final String KEY_ENABLE_MULTI_CONTROLLER = "key_multi_controller";
        //启用屏幕的虚拟手柄
        public static final String KEY_ENABLE_ONSCREEN_CONTROLLER = "key_enable_onscreen_controls";
        //启用电池节能模式
        public static final String KEY_ENABLE_BATTEERY_SAVER_MODE = "key_enable_battery_saver_mode";
        //录音权限提示是否显示
        public static final String KEY_AUDIO_PERMISSION_TIPS_SHOW = "key_audio_permission_tips_show";
        // 手柄死区百分比
        public static final String KEY_SEEKBAR_DEADZONE = "key_seekbar_deadzone";
        //震动
        public static final String KEY_VIBRATE = "key_vibrate";
        //标志是否为root设备
        public static final String KEY_WHETHER_THE_DEVICE_IS_ROOT = "key_whether_the_device_is_root";
        //鼠标模式
        public static final String KEY_MOUSE_MODE = "key_mouse_mode";
        public static final String KEY_TRANS_NUM = "key_trans_num";

        //启用大圣吃鸡本地模式
        public static final String KEY_IS_NETBOOM = "key_is_netboom";
        //首次弹出插件引导
        public static final String KEY_FIRST_SHOW_GAMESTREAM_GUIDE_DIALOG = "key_first_show_gamestream_guide_dialog";
        // 免费游戏的充值比例
        public static final String KEY_SDK_PAYMENT_CONVERSION_RATIO = "key_sdk_payment_conversion_ratio";
    }

}
