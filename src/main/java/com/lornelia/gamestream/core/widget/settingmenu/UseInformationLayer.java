/*
 * A LinearLayout that shows a streaming session's usage: online time, amount used, remaining
 * balance and a discount-period entry. getUseInfo resets the default visibility, then asks SiteApi
 * for session user info; the callback built in init fills the text views and hands off to
 * resetDiscountPeriod, which picks a discount-range display, a ticking online-time counter or a
 * promotion link. The counter is a daemon Timer that, once a second, posts to the UI thread,
 * parses the shown HH:MM:SS text, adds one and writes it back, so the displayed text is the
 * counter's only state. Detaching stops the timer and cancels the request by tag.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetSessionUserInfoListener;
import com.lornelia.gamestream.core.io.sessionapp.SessionUserInfoRes;
import com.lornelia.gamestream.core.utils.ToastUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description：使用情况布局
 */
public class UseInformationLayer extends LinearLayout implements View.OnClickListener {

    /**
     * Timer and task are created and cleared together, only inside the synchronized start/stop
     * methods; both are null while no counter runs.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;

    private TextView mTvUseInformationTime;
    private TextView mTvGoToRecharge;
    private TextView mTvUseInformationConsumption;
    private TextView mTvUseInformationRemaining;
    private TextView mTvPromotionPeriod;
    private TextView mTvPromotionPeriodSdk;

    private RelativeLayout mRlUseInformation;
    private TextView mTvUseInformationTitle;

    /**
     * Read once in init from the "key_is_sdk" preference; it decides which promotion view can
     * appear and whether consumption and balance start hidden.
     */
    private boolean mIsSDK;
    /**折扣时段内容*/
    private String mDiscountPeriodMsg;

    /**
     * May be null, in which case onClick ignores every click.
     */
    private OnUserInformationListener mListener;
    /**
     * Created once in init and nulled on detach; its toString is the tag used to cancel its
     * request.
     */
    private OnGetSessionUserInfoListener mOnGetSessionUserInfoListener;
    private GStreamApp mGStreamApp;

    public UseInformationLayer(Context context) {
        super(context);
        init(context);
    }

    public UseInformationLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UseInformationLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the layout is inflated and all views found before any other
     * method runs.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_layout_use_information, this);
        mRlUseInformation = findViewById(R.id.rl_use_infomation);
        mTvUseInformationTitle = findViewById(R.id.tv_use_information_title);
        mIsSDK = SPController.getInstance().getBooleanValue("key_is_sdk", false);
        mTvUseInformationTime = findViewById(R.id.tv_use_information_time);
        mTvUseInformationConsumption = findViewById(R.id.tv_use_information_consumption);
        mTvUseInformationRemaining = findViewById(R.id.tv_use_information_remaining);
        mTvGoToRecharge = findViewById(R.id.tv_go_to_recharge);
        mTvPromotionPeriod = findViewById(R.id.tv_promotion_period);
        mTvPromotionPeriodSdk = findViewById(R.id.tv_promotion_period_sdk);
        mTvGoToRecharge.setOnClickListener(this);
        mTvPromotionPeriod.setOnClickListener(this);
        mTvPromotionPeriodSdk.setOnClickListener(this);
        mOnGetSessionUserInfoListener = new OnGetSessionUserInfoListener() {

            @Override
            public void onGetSessionUserInfoSuccess(SessionUserInfoRes response) {
                // Any missing piece of the response shows a "server busy" toast and leaves the
                // views as getUseInfo left them.
                if (response == null ||
                        !response.isSuccess() ||
                        response.getData() == null ||
                        response.getData().getOnlinetime() == null) {
                    ToastUtil.getInstance().show(getContext().getString(R.string.dl_the_server_is_busy));
                    return;
                }
                /**用户消耗金额*/
                boolean isInternalRecharge = SPController.getInstance().getBooleanValue("key_whether_internal_recharge", true);//默认是内置充值
                // The ratio only applies to backend recharge; e.g. used 5 with ratio 10 is shown
                // as "50" followed by the stored currency string, while the default ratio 1 shows
                // the amount unchanged.
                int paymentConversionRatio = SPController.getInstance().getIntValue("key_sdk_payment_conversion_ratio", 1);//换算率，默认是1
                if (isInternalRecharge) {
                    //内部充值
                    mTvUseInformationConsumption.setText(String.format(context.getString(R.string.dl_use_information_consumption_format), "" + response.getData().getUsedMoney(), context.getResources().getString(R.string.dl_cloud_beans)));
                } else {
                    //后台充值
                    mTvUseInformationConsumption.setText(String.format(context.getString(R.string.dl_use_information_consumption_format), "" + response.getData().getUsedMoney() * paymentConversionRatio, SPController.getInstance().getString("key_sdk_payment_currency", "")));
                }
                /**用户剩余云豆信息*/
                if (isInternalRecharge) {
                    mTvGoToRecharge.setVisibility(VISIBLE);
                    mTvUseInformationRemaining.setVisibility(VISIBLE);
                    // A null balance is replaced with "0" on the response itself so the balance
                    // line still shows a number.
                    if (response.getData().getYundouAmount() == null) {
                        response.getData().setYundouAmount("0");
                    }
                    mTvUseInformationRemaining.setText(String.format(context.getString(R.string.dl_use_information_remaining_cloud_beans_format), response.getData().getYundouAmount(), context.getResources().getString(R.string.dl_cloud_beans)));
                } else {
                    // With backend recharge there is no in-app balance, so the recharge button and
                    // balance line are hidden.
                    mTvGoToRecharge.setVisibility(GONE);
                    mTvUseInformationRemaining.setVisibility(GONE);
                }
                /**用户在线时长信息*/
                resetDiscountPeriod(response);
            }

            @Override
            public void onGetSessionUserInfoFailed(DLFailLog failLog) {
                // Network failure only shows a toast; the views keep their previous state.
                ToastUtil.getInstance().show(getContext().getString(R.string.dl_exception_msg_net_error));
            }
        };
    }

    /**
     * Three cases: time_slot_in == 1 shows the discount range; otherwise timeSlotStatus 0 shows a
     * running counter, and 1 shows the counter plus a promotion link. Any other status only resets
     * the consumption style.
     */
    private void resetDiscountPeriod(SessionUserInfoRes response) {
        boolean discountState = (response.getData().getOnlinetime().getTime_slot_in() == 1);
        // Size and colour are reset on each call because the discount case makes this text
        // transparent and tiny; without the reset a later normal response would stay unreadable.
        mTvUseInformationConsumption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px18));
        mTvUseInformationConsumption.setTextColor(Color.parseColor("#cbddfe"));
        if (response.getData().getTimeSlotStatus() == 0 || discountState) {
            /**用户在线时长信息*/
            String time = response.getData().getOnlinetime().getValue();
            if (discountState) {
                //折扣时段
                stopTheTimer();
                // In the discount case the value is a range, not a clock, so the counter was
                // stopped just before this.
                mTvUseInformationTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px24));
                if (!TextUtils.isEmpty(time)) {
                    // E.g. "10:00-12:00" becomes "10:00 <start>" on one line and "12:00 <end>" on
                    // the next; a value without "-" leaves the previous text in place.
                    String[] temp = time.split("-");
                    if (temp.length >= 2) {
                        String startTime = temp[0];
                        String endTime = temp[1];
                        String str = startTime + " " + getContext().getString(R.string.dl_start) + "\n";
                        str += endTime + " " + getContext().getString(R.string.dl_end);
                        mTvUseInformationTime.setText(str);
                    }
                }
            } else {
                //非折扣时段
                mTvUseInformationTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px48));
                if (!TextUtils.isEmpty(time)) {
                    // The counter parses this text each tick, so a value not in HH:MM:SS form
                    // restarts it from 00:00:01.
                    mTvUseInformationTime.setText(time);
                    startTheTimer();
                }
            }
            /**设备隐藏特惠时段文本框*/
            mTvPromotionPeriod.setEnabled(false);
            mTvPromotionPeriod.setVisibility(GONE);
            mTvPromotionPeriodSdk.setEnabled(false);
            mTvPromotionPeriodSdk.setVisibility(GONE);
            // INVISIBLE keeps the consumption view's layout space during a discount, while GONE
            // would collapse it.
            mTvUseInformationConsumption.setVisibility(discountState ? INVISIBLE : VISIBLE);
            if (discountState) {
                mTvUseInformationConsumption.setTextColor(Color.TRANSPARENT);
                mTvUseInformationConsumption.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px9));
            }
            mTvUseInformationTitle.setText(discountState ? R.string.dl_promption_period : R.string.dl_online_time);
            mRlUseInformation.setBackgroundResource(discountState ? R.drawable.dl_use_information_promotion_period_bg : R.drawable.dl_use_information_bg);

        } else if (response.getData().getTimeSlotStatus() == 1) {
            // Status 1: the same counter as the normal case, with the promotion entry added below.
            mTvUseInformationTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px48));
            mRlUseInformation.setBackgroundResource(R.drawable.dl_use_information_bg);
            mTvUseInformationTitle.setText(R.string.dl_online_time);
            String time = response.getData().getOnlinetime().getValue();
            if (!TextUtils.isEmpty(time)) {
                mTvUseInformationTime.setText(time);
                startTheTimer();
            }
            /**设备显示特惠时段文本框*/
            mRlUseInformation.setBackgroundResource(R.drawable.dl_use_information_bg);
            mTvUseInformationConsumption.setVisibility(VISIBLE);
            mTvUseInformationTitle.setText(R.string.dl_online_time);
            mTvUseInformationTime.setVisibility(VISIBLE);
            // Kept for onClick; it stays null until a status-1 response has arrived.
            mDiscountPeriodMsg = response.getData().getTimeSlotMsg();
            // Only one of the two promotion views is ever enabled, chosen by mIsSDK.
            if (mIsSDK) {
                mTvPromotionPeriodSdk.setEnabled(true);
                mTvPromotionPeriodSdk.setVisibility(VISIBLE);
            } else {
                mTvPromotionPeriod.setEnabled(true);
                mTvPromotionPeriod.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Defaults are applied before the request so stale promotion links are not clickable while
     * waiting; gStreamApp must be non-null because its fields are read at once.
     */
    public void getUseInfo(GStreamApp gStreamApp) {
        mGStreamApp = gStreamApp;
        /**布局默认样式*/
        mTvPromotionPeriod.setEnabled(false);
        mTvPromotionPeriod.setVisibility(GONE);
        mTvPromotionPeriodSdk.setEnabled(false);
        mTvPromotionPeriodSdk.setVisibility(GONE);
        mTvUseInformationConsumption.setVisibility(mIsSDK ? GONE : VISIBLE);
        mTvUseInformationRemaining.setVisibility(mIsSDK ? GONE : VISIBLE);
        // The result arrives asynchronously in the listener built in init.
        SiteApi.getInstance().getSessionUserInfo(String.valueOf(AppInfo.getVersionCode()), mGStreamApp.getCid(), mGStreamApp.getcType(), mGStreamApp.getTourists(), mOnGetSessionUserInfoListener);
    }

    /**
     * 开启计时（若已有计时器在工作，则停掉之前的计时器并开启新计时）
     */
    public synchronized void startTheTimer() {
        // Stopping first guarantees at most one timer updates the text, even if called repeatedly.
        stopTheTimer();
        // Daemon thread, so a forgotten timer does not keep the process alive.
        mTimer = new Timer(true);
        mTimerTask = new TimerTask() {
            public void run() {
                // The task runs on the Timer's thread, and the TextView may only be changed on the
                // UI thread, hence post.
                mTvUseInformationTime.post(new Runnable() {
                    public void run() {
                        // E.g. "01:59:59" parses to 7199, becomes 7200 and is written back as
                        // "02:00:00".
                        mTvUseInformationTime.setText(formatToTime(formatToSecond(mTvUseInformationTime.getText().toString()) + 1));
                    }
                });
            }
        };
        // First tick has no delay, so the shown time advances one second as soon as the counter
        // starts.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 停止计时
     */
    public synchronized void stopTheTimer() {
        // Cancelling the Timer drops its scheduled tasks; the task is also cancelled and both
        // references cleared so start can rebuild them.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Views are compared by identity to pick the callback.
        if (v.equals(mTvGoToRecharge)) {
            mListener.onClickedRecharge();
        } else if (v.equals(mTvPromotionPeriod)) {
            mListener.onClickedPromotionPeriod(mDiscountPeriodMsg);
        } else if (v.equals(mTvPromotionPeriodSdk)) {
            mListener.onClickedPromotionPeriod(mDiscountPeriodMsg);
        }
    }

    /**
     * Fewer than three parts or a non-numeric part throws inside the try and gives 0; hours wrap
     * modulo 24. E.g. "24:00:00" parses as 0, so after 23:59:59 the counter shows 24:00:00 and
     * then 00:00:01.
     */
    private long formatToSecond(String time) {
        if (!TextUtils.isEmpty(time) && time.contains(":")) {
            try {
                String split[] = time.split(":");
                int hours = (Integer.parseInt(split[0])) % 24;
                int minutes = Integer.parseInt(split[1]);
                int seconds = Integer.parseInt(split[2]);

                return hours * 60 * 60 + minutes * 60 + seconds;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 秒（长整型）转字符串时间（HH:MM:SS）
     */
    private String formatToTime(Long second) {
        // Hours are not capped here, so 86400 seconds formats as "24:00:00".
        int minute = 0;
        int hour = 0;
        // Converted to int; counts stay far below int range since parsed hours are under 24.
        int sec = second.intValue();
        if (second >= 60) {
            minute = sec / 60;
            sec = sec % 60;
            if (minute >= 60) {
                hour = (minute) / 60;
                minute = minute % 60;
            }
        }
        // A fixed locale keeps the zero-padded digits the same whatever the device locale is,
        // which formatToSecond relies on.
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, sec);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from being posted to a view that is no longer shown.
        stopTheTimer();
        if (mOnGetSessionUserInfoListener != null) {
            // The request tag is the listener's string form; the field is then nulled so the
            // detached view drops its callback.
            SiteApi.getInstance().cancelRequestByTag(mOnGetSessionUserInfoListener.toString());
            mOnGetSessionUserInfoListener = null;
        }
    }

    /**
     * Replaces any previous listener; null disables click forwarding.
     */
    public void setOnUserInformationListener(OnUserInformationListener listener) {
        mListener = listener;
    }

    /**
     * Receives the recharge click and the promotion click with the stored discount message.
     */
    public interface OnUserInformationListener{
        void onClickedRecharge();
        void onClickedPromotionPeriod(String msg);
    }
}
