/*
 * Right-side floating settings menu for a streaming session. It inflates its own layout and routes
 * every button click and seekbar change through this class. Each choice is saved through
 * SPController, forwarded to an OnSettingMenuListener and reported to DLSettingManager.
 * showSettingLayout reloads the saved settings into the widgets and requests session user info.
 * The reply sets the usage label, the time text and the discount button, and may start a
 * one-second Timer that counts the shown time upward. closeAll hides the menu, stops that timer
 * and drops the pending listener, so a later success reply is ignored.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetSessionUserInfoListener;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope.GyroscopeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 右侧悬浮窗设置菜单布局
 */

public class DLSettingLayout extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Context from the constructor, used to load animations and to read colours and drawables.
     */
    private Context context;
    /**
     * Settings sub-panel; showSettingLayout hides it each time, and a click on ly_open_setting
     * reveals it.
     */
    private LinearLayout ly_setting_list;//打开设置界面
    /**
     * Receives every menu action; while it is null, onClick ignores all clicks and mouse-speed
     * progress is not saved.
     */
    private OnSettingMenuListener mListener;

    private Button btn_touch;//普通模式
    private Button btn_mouse;//鼠标模式
    /**
     * The four quality buttons store grades 0 to 3 through setPictrueQui but report 1 to 4 to
     * DLSettingManager.
     */
    private Button btn_low;
    private Button btn_middle;
    private Button btn_high;
    private Button btn_very_high;
    /**
     * Shown only for replies whose time-slot status is 1; its click passes mDiscountPeriodMsg to
     * the listener.
     */
    private Button btn_youhui;

    /**
     * Gyroscope buttons map to stored modes 1, 2 and 3 in that order; each is exclusive of the
     * other two.
     */
    private Button btn_feel_switch;//重力感应开关
    private Button btn_feel_one;//锁定中心点
    private Button btn_feel_two;//锁定角色

    /**
     * Sensitivity row, visible only in gyroscope modes 2 and 3.
     */
    private LinearLayout ly_feel;
    /**
     * Quality buttons in low-to-very-high order, built in initMenuUI; setBtnChcked's fallback
     * branch depends on this order.
     */
    private List<Button> buttonList = null;

    private SeekBar seekbar_mouse;
    private SeekBar seekbar_feel;//重力感应灵敏度

    private TextView tv_useType;
    private TextView tv_use_time;
    private TextView tv_yue;
    //获取使用时间
    private OnGetSessionUserInfoListener mOnGetSessionUserInfoListener;

    /**
     * Set only from replies with time-slot status 1; it stays null until such a reply arrives.
     */
    private String mDiscountPeriodMsg;//优惠时段提示

    /**
     * Replaced on every showSettingLayout and handed to DLSettingManager.getUserPrice.
     */
    private DLSettingCallback.DLUserInfoCallBack userInfoListener;

    private ImageView img_fullscreen;
    private TextView tv_fullscreen;
    private ImageView img_voice;
    private ImageView img_monitoring;
    private ImageView img_shake;
    private ImageView img_keybord;

    /**
     * One timer and task at a time, replaced by startTheTimer and cleared by stopTheTimer; both
     * methods are synchronized on this view.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Every constructor funnels into initLayout, so the layout is inflated and wired however the
     * view is created.
     */
    public DLSettingLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public DLSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public DLSettingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        this.context = context;
        initMenuUI();
    }

    /**
     * Stops the counting timer so its task no longer posts updates once the view leaves the
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        stopTheTimer();
        super.onDetachedFromWindow();
    }

    /**
     * The fade-in plays only when the view was GONE, not when it was INVISIBLE. setUserInfomation
     * must run before the request because it creates the listener passed to getSessionUserInfo.
     * With null game info, a time-out toast shows and no request is made.
     */
    public void showSettingLayout(GStreamApp gamesinfo) {
        if (getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dl_anim_visible_alpha);
            startAnimation(animation);
        }
        setVisibility(View.VISIBLE);
        ly_setting_list.setVisibility(View.GONE);
        setUserInfomation();
        if (gamesinfo == null) {
            ToastUtil.getInstance().show(getContext().getString(R.string.dl_exception_msg_time_out));
        } else {
            // The app version code is sent as a string together with the game's cid, type and
            // tourist values.
            SiteApi.getInstance().getSessionUserInfo(String.valueOf(AppInfo.getVersionCode()), gamesinfo.getCid(), gamesinfo.getcType(), gamesinfo.getTourists(), mOnGetSessionUserInfoListener);
        }
    }

    /**
     * Acts only when the view is not GONE, so repeated calls do nothing. Clearing the listener
     * makes the previous request's success reply fail the identity check in setUserInfomation.
     */
    public void closeAll() {
        if (getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.dl_anim_exitalpha);
            startAnimation(animation);
            setVisibility(View.GONE);
            stopTheTimer();
            mOnGetSessionUserInfoListener = null;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The mouse bar reports type 1, the gyroscope bar type 2, and any other bar falls back to 1.
     * Mouse speed is saved on every step, but only while a listener is set. setProgress calls in
     * setSettingData also arrive here with fromUser false whenever the value changes.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int type = 1;
        if (mListener != null) {
            if (seekBar == seekbar_mouse) {
                SPController.getInstance().setMouseSpeed(progress);
                mListener.onClickedMouseSpeed();
            }
        }
        if (seekBar == seekbar_mouse) {
            type = 1;
        } else if (seekBar == seekbar_feel) {
            type = 2;
        }
        DLSettingManager.getInstance().onProgressChanged(seekBar, progress, fromUser, type);
    }

    /**
     * Gyroscope sensitivity is saved and applied only when the finger lifts, shifted to a 1-based
     * value; progress 0 becomes 1 and progress 5 becomes 6.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        int type = 1;
        if (seekBar == seekbar_feel) {
            SPController.getInstance().setIntValue("key_gyroscope_sensitivity", seekBar.getProgress() + 1);
            GyroscopeManager.getInstance().setSensorSensitivity(seekBar.getProgress() + 1);
        }
        if (seekBar == seekbar_mouse) {
            type = 1;
        } else if (seekBar == seekbar_feel) {
            type = 2;
        }
        DLSettingManager.getInstance().onStopTrackingTouch(seekBar, type);
    }

    /**
     * Dispatches by view id. Task, switch, fullscreen, help and discount actions close the menu
     * afterwards, while charge, keyboard, logout and back-home leave it open.
     */
    @Override
    public void onClick(View view) {
        if (mListener == null) return;
        int id = view.getId();
        //点击设置
        if (id == R.id.ly_open_setting) {
            // The fade plays only on the transition from GONE, so repeated clicks don't restart
            // the animation.
            if (ly_setting_list.getVisibility() == View.GONE) {
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.dl_anim_visible_alpha);
                ly_setting_list.startAnimation(animation);
            }
            ly_setting_list.setVisibility(View.VISIBLE);
            //任务管理
        } else if (id == R.id.ry_task) {
            mListener.onClickedTaskManager();
            DLSettingManager.getInstance().onTaskSelected();
            closeAll();
            //进程切换
        } else if (id == R.id.ry_switch) {
            mListener.onClickedProcessSwitch();
            DLSettingManager.getInstance().onSwitchSelected();
            closeAll();
            //全屏
        } else if (id == R.id.ry_fullscreen) {
            // Toggles the stored stretch flag; with nothing stored the default false makes the
            // first click save true. The icon is refreshed only by the next setSettingData.
            boolean sisShowAdaptation = SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
            SPController.getInstance().setBooleanValue("key_enabel_stretch_video", !sisShowAdaptation);
            mListener.onClickedStretchVideo(!sisShowAdaptation);
            DLSettingManager.getInstance().onFullSceenSelected();
            closeAll();
            //客服
        } else if (id == R.id.ry_user_help) {
            mListener.onClickedGaccountAssistant();
            DLSettingManager.getInstance().onUserHelpSelected();
            closeAll();
            //充值
        } else if (id == R.id.ly_charge) {
            mListener.onClickedReCharge();
            DLSettingManager.getInstance().onRechargeSelected();
            //虚拟键盘
        } else if (id == R.id.ly_keybord) {
            mListener.onClickedGameKeyboard();
            DLSettingManager.getInstance().onKeyBordSelected();
            //退出
        } else if (id == R.id.ly_logout) {
            mListener.onCLickedExitUse();
            DLSettingManager.getInstance().onLogoutSelected();
            //返回首页
        } else if (id == R.id.ly_back_home) {
            mListener.onClickedLeaveDesktop();
            DLSettingManager.getInstance().onBackHomeSelected();
            //优惠图标
        } else if (id == R.id.btn_youhui) {
            mListener.onClickedDiscountPeriodTip(mDiscountPeriodMsg);
            closeAll();
            DLSettingManager.getInstance().onDiscountSelected();
            //点击普通模式
        } else if (id == R.id.btn_setting_touch) {
            // Touch mode notifies the listener before saving the flag; the mouse-mode branch below
            // saves first and notifies last.
            mListener.onClickedMouseMode(false);
            setBtnChcked(btn_touch);
            DLSettingManager.getInstance().onUseMode(1);
            SPController.getInstance().setBooleanValue("key_mouse_mode", false);
            //点击鼠标模式
        } else if (id == R.id.btn_setting_mouse) {
            setBtnChcked(btn_mouse);
            DLSettingManager.getInstance().onUseMode(2);
            SPController.getInstance().setBooleanValue("key_mouse_mode", true);
            mListener.onClickedMouseMode(true);
            //流畅
        } else if (id == R.id.btn_quality_low) {
            // Quality grade is 0-based for storage and 1-based for the manager; for example, the
            // high button stores 2 and reports 3.
            setBtnChcked(btn_low);
            setPictrueQui(0);
            DLSettingManager.getInstance().onPrictueQui(1);
            //标清
        } else if (id == R.id.btn_quality_middle) {
            setBtnChcked(btn_middle);
            setPictrueQui(1);
            DLSettingManager.getInstance().onPrictueQui(2);
            //高清
        } else if (id == R.id.btn_quality_high) {
            setBtnChcked(btn_high);
            setPictrueQui(2);
            DLSettingManager.getInstance().onPrictueQui(3);
            //超清
        } else if (id == R.id.btn_quality_veryhigh) {
            setBtnChcked(btn_very_high);
            setPictrueQui(3);
            DLSettingManager.getInstance().onPrictueQui(4);
            //重力感应开关
        } else if (id == R.id.btn_feel_switch) {
            // Mode 1 also hides the sensitivity row, which modes 2 and 3 show.
            setBtnChcked(btn_feel_switch);
            SPController.getInstance().setIntValue("key_gyroscope_mode", 1);
            GyroscopeManager.getInstance().setSensorMode(1);
            mListener.onFeelState(1);
            ly_feel.setVisibility(View.GONE);
            DLSettingManager.getInstance().onFellState(1);
            //锁定中心点
        } else if (id == R.id.btn_feel_one) {
            setBtnChcked(btn_feel_one);
            SPController.getInstance().setIntValue("key_gyroscope_mode", 2);
            GyroscopeManager.getInstance().setSensorMode(2);
            mListener.onFeelState(2);
            DLSettingManager.getInstance().onFellState(2);
            ly_feel.setVisibility(View.VISIBLE);
            //锁定角色
        } else if (id == R.id.btn_feel_two) {
            setBtnChcked(btn_feel_two);
            SPController.getInstance().setIntValue("key_gyroscope_mode", 3);
            GyroscopeManager.getInstance().setSensorMode(3);
            mListener.onFeelState(3);
            DLSettingManager.getInstance().onFellState(3);
            ly_feel.setVisibility(View.VISIBLE);
            //实时监控
        } else if (id == R.id.iv_monitoring) {
            // Monitoring is the toggle that both saves its flag and flips its icon here before
            // notifying.
            boolean issEnableReelTimeMonitor = SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
            SPController.getInstance().setBooleanValue("key_enabel_reel_time_monitoring", !issEnableReelTimeMonitor);
            img_monitoring.setSelected(!issEnableReelTimeMonitor);
            mListener.onClickedRealTimeMonitor(!issEnableReelTimeMonitor);
            DLSettingManager.getInstance().onRealTimeMonitor(!issEnableReelTimeMonitor);
            //音频
        } else if (id == R.id.iv_voice) {
            // This branch writes neither the stored flag nor the icon; it passes the negated value
            // and img_voice to the listener.
            boolean isAudioEable = SPController.getInstance().getBooleanValue("key_enable_audio_record", false);
            mListener.onClickedAudioSwitch(!isAudioEable, img_voice);
            DLSettingManager.getInstance().onAvdioSelected(!isAudioEable);
            //震动
        } else if (id == R.id.iv_shake) {
            // The icon flips here, but the stored flag is not written in this branch; its default
            // true means the first click with nothing stored sends false.
            boolean isVirbrateEnable = SPController.getInstance().getBooleanValue("key_enable_vibrate", true);
            img_shake.setSelected(!isVirbrateEnable);
            mListener.onClickedViberate(!isVirbrateEnable);
            DLSettingManager.getInstance().onViberateSelcted(!isVirbrateEnable);
            //智能键盘
        } else if (id == R.id.iv_keybord) {
            // Same pattern as vibration: the icon flips and the negated value goes out, with
            // default true when nothing is stored.
            boolean isWordkeyboardEnable = SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true);
            img_keybord.setSelected(!isWordkeyboardEnable);
            mListener.onClickedWordkeyboardSwitch(!isWordkeyboardEnable);
            DLSettingManager.getInstance().onAiKeyBordSelcted(!isWordkeyboardEnable);
        }
    }

    public void initMenuUI() {
        // Inflating with this as root attaches the views to this layout and returns it, so the
        // findViewById calls below search this view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dl_item_setting_menu_zswk, this);
        LinearLayout menu_main = (LinearLayout) findViewById(R.id.menu_main);
        LinearLayout ly_open_setting = (LinearLayout) findViewById(R.id.ly_open_setting);
        LinearLayout ly_charge = (LinearLayout) findViewById(R.id.ly_charge);
        LinearLayout ly_keybord = (LinearLayout) findViewById(R.id.ly_keybord);
        LinearLayout ly_logout = (LinearLayout) findViewById(R.id.ly_logout);
        LinearLayout ly_back_home = (LinearLayout) findViewById(R.id.ly_back_home);
        LinearLayout ly_open_setting_click = (LinearLayout) findViewById(R.id.ly_open_setting);
        RelativeLayout ry_task = (RelativeLayout) findViewById(R.id.ry_task);
        RelativeLayout ry_switch = (RelativeLayout) findViewById(R.id.ry_switch);
        RelativeLayout ry_fullscreen = (RelativeLayout) findViewById(R.id.ry_fullscreen);
        RelativeLayout ry_user_help = (RelativeLayout) findViewById(R.id.ry_user_help);
        ly_setting_list = (LinearLayout) findViewById(R.id.ly_setting_list);
        btn_touch = (Button) findViewById(R.id.btn_setting_touch);
        btn_mouse = (Button) findViewById(R.id.btn_setting_mouse);
        btn_low = (Button) findViewById(R.id.btn_quality_low);
        btn_middle = (Button) findViewById(R.id.btn_quality_middle);
        btn_high = (Button) findViewById(R.id.btn_quality_high);
        btn_very_high = (Button) findViewById(R.id.btn_quality_veryhigh);
        btn_youhui = (Button) findViewById(R.id.btn_youhui);

        btn_feel_switch = (Button) findViewById(R.id.btn_feel_switch);
        btn_feel_one = (Button) findViewById(R.id.btn_feel_one);
        btn_feel_two = (Button) findViewById(R.id.btn_feel_two);
        ly_feel = (LinearLayout) findViewById(R.id.ly_feel);

        tv_use_time = (TextView) findViewById(R.id.tv_use_time);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_useType = (TextView) findViewById(R.id.tv_type);

        seekbar_mouse = (SeekBar) findViewById(R.id.seekbar);
        seekbar_feel = (SeekBar) findViewById(R.id.seekbar_feel);

        img_fullscreen = (ImageView) findViewById(R.id.img_fullscreen);
        tv_fullscreen = (TextView) findViewById(R.id.tv_fullscreen);
        img_monitoring = (ImageView) findViewById(R.id.iv_monitoring);
        img_voice = (ImageView) findViewById(R.id.iv_voice);
        img_shake = (ImageView) findViewById(R.id.iv_shake);
        img_keybord = (ImageView) findViewById(R.id.iv_keybord);

        ly_open_setting.setOnClickListener(this);
        ly_open_setting.setOnClickListener(this);
        btn_touch.setOnClickListener(this);
        btn_mouse.setOnClickListener(this);
        btn_low.setOnClickListener(this);
        btn_middle.setOnClickListener(this);
        btn_high.setOnClickListener(this);
        btn_very_high.setOnClickListener(this);
        btn_youhui.setOnClickListener(this);
        ry_task.setOnClickListener(this);
        ry_switch.setOnClickListener(this);
        ry_fullscreen.setOnClickListener(this);
        ry_user_help.setOnClickListener(this);
        ly_charge.setOnClickListener(this);
        ly_keybord.setOnClickListener(this);
        ly_logout.setOnClickListener(this);
        ly_back_home.setOnClickListener(this);
        ly_open_setting_click.setOnClickListener(this);
        btn_feel_switch.setOnClickListener(this);
        btn_feel_one.setOnClickListener(this);
        btn_feel_two.setOnClickListener(this);

        // Both bars share this class's listener methods, which tell them apart by reference.
        seekbar_mouse.setOnSeekBarChangeListener(this);
        seekbar_feel.setOnSeekBarChangeListener(this);

        img_monitoring.setOnClickListener(this);
        img_voice.setOnClickListener(this);
        img_shake.setOnClickListener(this);
        img_keybord.setOnClickListener(this);

        menu_main.setBackgroundResource(R.color.dl_mengceng);

        // Order must match the quality grades 0 to 3 used in setSettingData and in the quality
        // branches of onClick.
        buttonList = new ArrayList<>();
        buttonList.add(btn_low);
        buttonList.add(btn_middle);
        buttonList.add(btn_high);
        buttonList.add(btn_very_high);

        //点击空白区域关闭设置栏
        rootView.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(final View v) {
                closeAll();
            }
        });

    }

    public void setOnSettingMenuListener(OnSettingMenuListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 设置画面质量
     *
     * @param stype 画质等级
     */
    private void setPictrueQui(int stype) {
        SPController.getInstance().setQuality(stype);
        if (mListener != null) {
            mListener.onClickedPictureQuality(SPController.getInstance().getBitrate());
        }
    }

    /**
     * 设置数据
     */
    public void setSettingData() {
        boolean issUseMouse = SPController.getInstance().getBooleanValue("key_mouse_mode", true);
        if (issUseMouse) {
            setBtnChcked(btn_mouse);
        } else {
            setBtnChcked(btn_touch);
        }
        // A grade outside 0 to 3 leaves all quality buttons as they were.
        int stype = SPController.getInstance().getBitrateGrade();
        if (stype == 0) {
            setBtnChcked(btn_low);

        } else if (stype == 1) {
            setBtnChcked(btn_middle);
        } else if (stype == 2) {
            setBtnChcked(btn_high);
        } else if (stype == 3) {
            setBtnChcked(btn_very_high);
        }
        int mouse = SPController.getInstance().getIntValue("key_mouse_speed_index", 5);
        // The stored sensitivity is 1-based (progress + 1, see onStopTrackingTouch); the default 6
        // is the middle step and shows as progress 5.
        int fellProgress = SPController.getInstance().getIntValue("key_gyroscope_sensitivity", 6);
        seekbar_mouse.setProgress(mouse);
        seekbar_feel.setProgress(fellProgress - 1);
        // A mode outside 1 to 3 leaves both the buttons and the sensitivity row unchanged.
        int fellState = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        if (1 == fellState) {
            setBtnChcked(btn_feel_switch);
            ly_feel.setVisibility(View.GONE);
        } else if (2 == fellState) {
            ly_feel.setVisibility(View.VISIBLE);
            setBtnChcked(btn_feel_one);
        } else if (3 == fellState) {
            ly_feel.setVisibility(View.VISIBLE);
            setBtnChcked(btn_feel_two);
        }
        //设置全屏
        boolean isfullScreen = SPController.getInstance().getBooleanValue("key_enabel_stretch_video", false);
        if (isfullScreen) {
            // The stretch icon and its label colour are set only here, so they reflect the stored
            // flag as of the last showSettingLayout.
            img_fullscreen.setBackground(context.getResources().getDrawable(R.drawable.dl_fullscreen_selected));
            tv_fullscreen.setTextColor(context.getResources().getColor(R.color.dl_time_blue));
        } else {
            img_fullscreen.setBackground(context.getResources().getDrawable(R.drawable.dl_fullscreen_icon));
            tv_fullscreen.setTextColor(context.getResources().getColor(R.color.dl_white));
        }
        //音频
        boolean issAudioSetting = SPController.getInstance().getBooleanValue("key_enable_audio_record", false);
        img_voice.setSelected(issAudioSetting);
        // 监控
        boolean isOpenMonitoring = SPController.getInstance().getBooleanValue("key_enabel_reel_time_monitoring", false);
        img_monitoring.setSelected(isOpenMonitoring);
        //震动
        boolean isOpenVirbrate = SPController.getInstance().getBooleanValue("key_enable_vibrate", true);
        img_shake.setSelected(isOpenVirbrate);
        //键盘
        boolean isAutoWorkeyKeybord = SPController.getInstance().getBooleanValue("key_enable_auto_wrodkeyboard", true);
        img_keybord.setSelected(isAutoWorkeyKeybord);
    }

    /**
     * Requires res.getData() and its online-time object to be non-null, which the caller checks.
     * In a discount slot the timer stops and a trimmed range is shown. Otherwise status 0 or 1
     * shows the server time and counts up, and status 1 also shows the discount button. Any other
     * status changes nothing.
     */
    private void resetDiscountPeriod(SessionUserInfoRes res) {
        int distype = res.getData().getOnlinetime().getTime_slot_in();
        boolean isDiscountPeriod = (distype == 1) ? true : false;
        if (res.getData().getTimeSlotStatus() == 0 || isDiscountPeriod) {
            String timedata = res.getData().getOnlinetime().getValue();
            btn_youhui.setVisibility(View.INVISIBLE);
            if (isDiscountPeriod) {//在优惠时段
                // The smaller text size is applied only in the discount branch; the other branches
                // don't set it.
                tv_useType.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px22));
                tv_useType.setText(getContext().getResources().getString(R.string.dl_promption_hint) + "　");
                stopTheTimer();
                if (!TextUtils.isEmpty(timedata)) {
                    // Keeps only the first two dash-separated parts, so "A-B-C" shows "A-B"; a
                    // value without a dash leaves the old text in place.
                    String[] array = timedata.split("-");
                    if (array.length >= 2) {
                        String newdata = array[0] + "-" + array[1];
                        tv_use_time.setText(newdata);
                    }
                }
                return;
            } else {//正常计算时间
                tv_useType.setText(getContext().getResources().getString(R.string.dl_nomal_hint));
                if (!TextUtils.isEmpty(timedata)) {
                    tv_use_time.setText(timedata);
                    // The timer starts only for a non-empty value; an empty one leaves any running
                    // timer as it is.
                    startTheTimer();
                }
            }

        } else if (res.getData().getTimeSlotStatus() == 1) {
            btn_youhui.setVisibility(View.VISIBLE);
            tv_useType.setText(getContext().getResources().getString(R.string.dl_nomal_hint));
            mDiscountPeriodMsg = res.getData().getTimeSlotMsg();
            String timedata = res.getData().getOnlinetime().getValue();
            if (!TextUtils.isEmpty(timedata)) {
                tv_use_time.setText(timedata);
                startTheTimer();
            }
            tv_use_time.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Reloads the saved settings, then replaces the session listener; each new instance becomes
     * the only one whose success reply is applied.
     */
    private void setUserInfomation() {
        setSettingData();
        mOnGetSessionUserInfoListener = new OnGetSessionUserInfoListener() {
            @Override
            public void onGetSessionUserInfoSuccess(SessionUserInfoRes res) {
                // A reply for a menu that has since closed or reopened is ignored.
                if (this != mOnGetSessionUserInfoListener) {
                    return;
                }
                // A success without data or online time is treated like a busy server.
                if (res != null && res.isSuccess() && res.getData() != null && res.getData().getOnlinetime() != null) {
                    resetDiscountPeriod(res);
                } else {
                    ToastUtil.getInstance().show(getContext().getString(R.string.dl_the_server_is_busy));
                }

            }

            @Override
            public void onGetSessionUserInfoFailed(DLFailLog fail) {
                // Failures show a network-error toast without the identity check used for success
                // replies.
                ToastUtil.getInstance().show(getContext().getString(R.string.dl_exception_msg_net_error));
            }
        };
        userInfoListener = new DLSettingCallback.DLUserInfoCallBack() {
            @Override
            public void onMoneyResult(String data) {
                // An empty balance leaves the previously shown text.
                if (!TextUtils.isEmpty(data)) {
                    tv_yue.setText(data);
                }
            }
        };

        DLSettingManager.getInstance().getUserPrice(userInfoListener);
    }


    //启动计时器
    public synchronized void startTheTimer() {
        // Stopping first keeps a single timer running. The daemon timer fires at once and then
        // every 1000 ms, and each tick posts to the UI thread to read and rewrite the text.
        stopTheTimer();
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                tv_use_time.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick adds one second to whatever is displayed; "00:59:59" parses to
                        // 3599 and becomes "01:00:00". Text not in h:m:s form parses as 0, so the
                        // next tick shows "00:00:01".
                        long time = formatToSecond(tv_use_time.getText().toString()) + 1;
                        tv_use_time.setText(formatToTime(time));
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * Does nothing when no timer exists; an update already posted to the view may still run once
     * after cancelling.
     */
    public synchronized void stopTheTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    /**
     * @param time 秒数
     */
    private String formatToTime(Long time) {
        // Splits seconds into zero-padded hours, minutes and seconds; for example, 3725 gives
        // minute 62 and second 5, then hour 1 and minute 2, which prints "01:02:05". A fixed
        // locale keeps the format independent of the device setting.
        int second = time.intValue();
        int minute = 0;
        int hour = 0;

        if (time >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Needs three colon-separated integers. Fewer parts or bad numbers throw inside the try and
     * yield 0. Hours wrap modulo 24, so after "23:59:59" (86399) the timer shows "24:00:00", and
     * that parses as 0, making the next tick "00:00:01".
     */
    private long formatToSecond(String format) {
        if (TextUtils.isEmpty(format)) {
            return 0;
        }
        if (!format.contains(":")) {
            return 0;
        }
        try {
            String[] data = format.split(":");
            int hour = Integer.parseInt(data[0]);
            int minute = Integer.parseInt(data[1]);
            int second = Integer.parseInt(data[2]);
            hour = hour % 24;
            return hour * 3600 + minute * 60 + second;
        } catch (Exception e) {
            return 0;
        }

    }


    /**
     * Mode and gyroscope buttons form exclusive groups. Quality buttons use buttonList: for
     * btn_high (index 2), each pass highlights it again and resets low, middle and very high. A
     * button outside the list is highlighted while all four are reset.
     */
    private void setBtnChcked(Button btn) {
        Button[] btns;
        if (btn == btn_mouse) {
            btns = new Button[]{btn_touch};
            setBtnSelect(btn_mouse, btns);
        } else if (btn == btn_touch) {
            btns = new Button[]{btn_mouse};
            setBtnSelect(btn_touch, btns);
        } else if (btn == btn_feel_switch) {
            btns = new Button[]{btn_feel_one, btn_feel_two};
            setBtnSelect(btn_feel_switch, btns);
        } else if (btn == btn_feel_one) {
            btns = new Button[]{btn_feel_switch, btn_feel_two};
            setBtnSelect(btn_feel_one, btns);
        } else if (btn == btn_feel_two) {
            btns = new Button[]{btn_feel_one, btn_feel_switch};
            setBtnSelect(btn_feel_two, btns);
        } else if (buttonList != null) {
            int index = buttonList.indexOf(btn);
            for (int i = 0; i < buttonList.size(); i++) {
                if (i == index) {
                    setBtnSelect(btn, null);
                } else {
                    btns = new Button[]{buttonList.get(i)};
                    setBtnSelect(btn, btns);
                }
            }
        }

    }

    /**
     * Highlights btn with blue text and the pressed background and resets each of btns to grey and
     * normal; a null array only highlights.
     */
    private void setBtnSelect(Button btn, Button[] btns) {
        btn.setTextColor(context.getResources().getColor(R.color.dl_time_blue));
        btn.setBackground(context.getResources().getDrawable(R.drawable.dl_btn_press));
        if (btns == null) return;
        for (int i = 0; i < btns.length; i++) {
            btns[i].setTextColor(context.getResources().getColor(R.color.dl_text_gray));
            btns[i].setBackground(context.getResources().getDrawable(R.drawable.dl_btn_normal));
        }
    }

}
