/*
 * Shows a small floating badge with two rows: the app's network throughput and a reported network
 * delay. Its background switches between normal and warning bitmaps, each in a pressed and a
 * transparent variant. init must run first: it builds the rows, decodes the bitmaps and takes a
 * traffic baseline. Attaching starts a Timer that posts updateNetworkSpeedView to the UI thread
 * every 2000 ms; that method diffs TrafficStats counters, shows the speed and redraws the
 * background and delay. A 10 s CountDownTimer selects the pressed look, and detaching saves the
 * position, stops both timers and recycles the bitmaps.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.utils.CommonUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkSpeedView extends LinearLayout {

    /**
     * Shared by the speed and delay text and by the listener strings: a value of 1.5 becomes
     * "1.50".
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0.00");


    private static final int TIME_INTERVAL = 2000;
    /**
     * Divisor in milliseconds for the byte difference; being a double, it makes the division
     * floating point, so fractional rates survive until formatting.
     */
    private static final double TIME_SPAN = 2000.0;
    private Timer mTimer;
    private boolean isSupportHevc;


    /**
     * Combined rx+tx byte count from the previous tick, or from init, which the next tick
     * subtracts from.
     */
    private long rxtxTotal;
    /**
     * Application uid for per-app TrafficStats, or -1 to fall back to device-wide counters.
     */
    private int uid;
    /**
     * Remaining update ticks that force the warning background; each tick decrements it while it
     * is above zero.
     */
    private int mTipCount;
    /**
     * Last nonzero delay in ms; above 100 it selects the warning background and, outside the
     * isZSWK style, red delay text.
     */
    private int mNetDelay;


    private OnNetworkInfoListener mListener;

    private static final String DELAY_COLOR = "#989898";

    private TextView mTvNetSpeed, mTvNetSpeedUnit, mTvNetDelay, mTvNetDelayUnit;
    private boolean isZSWK = Constant.IS_ZSWK;


    private static final int COUNTDOWN_TIMER_TOTOAL_TIME = 10 * 1000;
    private static final int COUNTDOWN_TIMER_INTERVAL = 1000;

    private MyCountDownTimer mMyCountDownTimer;
    /**
     * True while the 10 s countdown runs, which makes updateNormalOrWarning pick the pressed
     * backgrounds instead of the transparent ones.
     */
    private boolean mIsCountDownTimerRunning;
    /**
     * Static, so one lock is shared by every instance of this view.
     */
    private static final Object mCountDownLock = new Object();

   

    private BitmapDrawable normalTransparentBd;
    private BitmapDrawable noramalPressedBd;
    private BitmapDrawable normalTransparentNewBd;
    private BitmapDrawable noramalPressedNewBd;
    private BitmapDrawable warningTransparentBd;
    private BitmapDrawable wariningPressedBd;

    public NetworkSpeedView(Context context) {
        this(context, null);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only keeps mIsCountDownTimerRunning in step with the countdown: true on each 1 s tick, false
     * when the 10 s end.
     */
    private class MyCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        private MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mIsCountDownTimerRunning = true;
        }

        @Override
        public void onFinish() {
            mIsCountDownTimerRunning = false;
        }
    }


    /**
     * Must run before the view is attached, since the update ticks and the detach cleanup use the
     * text views and drawables created here.
     */
    public void init(Context context) {
        try {
            uid = context.getApplicationInfo().uid;
        } catch (Exception e) {
            // With uid -1, both the baseline and every later sample use device-wide totals instead
            // of per-app counters.
            uid = -1;
        }
        setFocusable(false);
        //获取图片资源
        Bitmap normalTransparent, noramalPressed, normalTransparentNew, noramalPressedNew, warningTransparent, wariningPressed;
        // In this style both transparent variants wrap one bitmap and both pressed variants
        // another, and warning reuses them, so warning and normal look the same.
        if (Constant.IS_ZSWK) {
            normalTransparent = normalTransparentNew = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_zswk_float_menu_normal_transparent);
            noramalPressed = noramalPressedNew = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_zswk_float_menu_normal_press);
            warningTransparent = normalTransparentNew;
            wariningPressed = noramalPressedNew;
        } else {
            // 背景样式logo资源*6
            normalTransparent = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_normal_transparent);
            noramalPressed = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_normal_press);
            normalTransparentNew = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_normal_transparent_new);
            noramalPressedNew = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_normal_press_new);
            warningTransparent = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_warring_transparent);
            wariningPressed = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_warring_press);
        }

        normalTransparentBd = new BitmapDrawable(getResources(), normalTransparent);
        noramalPressedBd = new BitmapDrawable(getResources(), noramalPressed);
        normalTransparentNewBd = new BitmapDrawable(getResources(), normalTransparentNew);
        noramalPressedNewBd = new BitmapDrawable(getResources(), noramalPressedNew);
        warningTransparentBd = new BitmapDrawable(getResources(), warningTransparent);
        wariningPressedBd = new BitmapDrawable(getResources(), wariningPressed);



        // Defaults to true when the key has never been stored, so the delay row shows unless
        // turned off.
        boolean isShowDelay = SPController.getInstance().getBooleanValue(
                "key_enable_test_network_delay",
                true);

        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        
        LinearLayout.LayoutParams lpNum, lpUnit;
        // Number and unit share the row width 4:5, or 1:1 in the other style; both rows reuse the
        // same LayoutParams objects, so their columns line up.
        if (!isZSWK) {
            lpNum = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4f);
            lpNum.setMargins(0, 0, CommonUtils.dp2px(getContext(), 2), 0);
            lpUnit = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f);
        } else {
            lpNum = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            lpNum.setMargins(0, 0, CommonUtils.dp2px(getContext(), 2), 0);
            lpUnit = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        }

        
        LinearLayout llRX = new LinearLayout(context);
        llRX.setOrientation(LinearLayout.HORIZONTAL);
        llRX.setGravity(Gravity.CENTER_VERTICAL);
        mTvNetSpeedUnit = new TextView(context);
        mTvNetSpeed = new TextView(context);
        mTvNetSpeed.setMaxLines(1);
        mTvNetSpeed.setLayoutParams(lpNum);
        
        mTvNetSpeedUnit.setLayoutParams(lpUnit);
        llRX.addView(mTvNetSpeed);
        llRX.addView(mTvNetSpeedUnit);
        
        LinearLayout llTX = new LinearLayout(context);
        llTX.setOrientation(LinearLayout.HORIZONTAL);
        llTX.setGravity(Gravity.CENTER_VERTICAL);
        mTvNetDelayUnit = new TextView(context);
        mTvNetDelay = new TextView(context);
        mTvNetDelay.setMaxLines(1);
        mTvNetDelay.setLayoutParams(lpNum);
        
        mTvNetDelayUnit.setLayoutParams(lpUnit);
        llTX.addView(mTvNetDelay);
        llTX.addView(mTvNetDelayUnit);

        //布局预览区域可以显示
        if (!isInEditMode()) {
            mTvNetSpeed.setTextColor(Color.WHITE);
            mTvNetSpeedUnit.setTextColor(Color.parseColor(DELAY_COLOR));

            if (-1 != uid) {
                // Baseline so the first tick measures traffic since init rather than since the
                // counters began.
                rxtxTotal = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
            } else {
                rxtxTotal = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
            }
            mTvNetSpeed.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(), 7));
            mTvNetDelay.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(), 7));
            mTvNetSpeedUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(), 7));
            mTvNetDelayUnit.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.dp2px(getContext(), 7));
            setPadding(CommonUtils.dp2px(getContext(), 30), 0, 0, 0);
        }
        mTvNetSpeed.setGravity(Gravity.END);
        mTvNetDelay.setGravity(Gravity.END);
        mTvNetDelayUnit.setGravity(Gravity.START);
        mTvNetSpeedUnit.setGravity(Gravity.START);

        addView(llRX);
        addView(llTX);
        
        if (isShowDelay) {
            mTvNetDelay.setVisibility(View.VISIBLE);
            mTvNetDelayUnit.setVisibility(View.VISIBLE);
        } else {
            mTvNetDelay.setVisibility(View.GONE);
            mTvNetDelayUnit.setVisibility(View.GONE);
        }

        // Posted, so it runs after the current message and replaces whatever layout params the
        // parent gave, with a fixed 76x35 or 70x35 dp size.
        post(new Runnable() {
            @Override
            public void run() {
                if(isZSWK) {
                    setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.dp2px(getContext(), 76),
                            CommonUtils.dp2px(getContext(), 35)));
                } else {
                    setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.dp2px(getContext(), 70),
                            CommonUtils.dp2px(getContext(), 35)));
                }
            }
        });
    }

    public void setPoorNetworkConnect() {
        // Three ticks at 2000 ms keep the warning background for about 6 s.
        mTipCount = 3;
    }

    public synchronized void setNetworkDealy(int delay) {
        // A zero delay is ignored, so the previous value stays on screen.
        if (delay != 0) {
            mNetDelay = delay;
        }
    }

    public void setSupportHevc(boolean supportHevc) {
        isSupportHevc = supportHevc;
        // Redraws at once with the current warning state but does not use up a warning tick.
        updateNormalOrWarning(mTipCount > 0);
    }

    /**
     * Needs mMyCountDownTimer, which onAttachedToWindow creates; the flag is set before start so
     * the next redraw already picks the pressed look, and cancel then start restarts a full 10 s.
     */
    public void startCountDownTimer() {
        mIsCountDownTimerRunning = true;
        mMyCountDownTimer.cancel();
        mMyCountDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 初始化定时器，开始定时更新网速
        mTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so the update is posted to the UI thread,
        // where the views may be changed.
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateNetworkSpeedView();
                    }
                });
            }
        };
        // Zero delay makes the first update fire at once, then once every 2000 ms.
        mTimer.schedule(timerTask, 0, TIME_INTERVAL);

        // 初始化倒计时，计时期间显示按下状态的背景
        mMyCountDownTimer = new MyCountDownTimer(
                COUNTDOWN_TIMER_TOTOAL_TIME,
                COUNTDOWN_TIMER_INTERVAL);
        // Gives the view its pressed look for the first 10 s after attaching.
        mMyCountDownTimer.start();
    }

    public void setPressedBg() {
        // Null until init has decoded the bitmaps, in which case nothing changes.
        if (noramalPressedBd != null) {
            setBackground(isSupportHevc ? noramalPressedBd : noramalPressedNewBd);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //保存位置
        SPController.getInstance().setStringValue(
                "key_network_speedview_position_x", String.valueOf(getX()));
        SPController.getInstance().setStringValue(
                "key_network_speedview_position_y", String.valueOf(getY()));
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
        // The background is cleared and each drawable's callback unset before its bitmap is
        // recycled; a recycled bitmap cannot be drawn, so reuse needs init to decode new ones.
        setBackgroundResource(0);

        normalTransparentBd.setCallback(null);
        normalTransparentBd.getBitmap().recycle();

        noramalPressedBd.setCallback(null);
        noramalPressedBd.getBitmap().recycle();

        normalTransparentNewBd.setCallback(null);
        normalTransparentNewBd.getBitmap().recycle();

        noramalPressedNewBd.setCallback(null);
        noramalPressedNewBd.getBitmap().recycle();

        warningTransparentBd.setCallback(null);
        warningTransparentBd.getBitmap().recycle();

        wariningPressedBd.setCallback(null);
        wariningPressedBd.getBitmap().recycle();
    }

    private void updateNetworkSpeedView() {
        long rxtxTotalNew;
        if (-1 != uid) {
            rxtxTotalNew = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        } else {
            rxtxTotalNew = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        }
        // Example: if the counters rose by 3145728 bytes, 3145728*1000/2000.0 gives 1572864
        // bytes/s, shown as "1.50" "M/s".
        double last = (rxtxTotalNew - rxtxTotal) * 1000 / TIME_SPAN;
        rxtxTotal = rxtxTotalNew;
        // A negative difference, such as after a counter reset, shows nothing, but the baseline
        // still moves to the new sample.
        if (last >= 0) {
            showSpeedNew(last);
        }
        boolean isWarning = false;
        // A warning set by setPoorNetworkConnect lasts for that many ticks, after which only the
        // delay threshold can trigger the warning look.
        if (mTipCount > 0) {
            mTipCount--;
            isWarning = true;
        }
        updateNormalOrWarning(isWarning);
    }

    private void updateNormalOrWarning(final boolean isWarning) {
        // The lock covers only the post call; the runnable body runs later on the UI thread
        // outside it.
        synchronized (mCountDownLock) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Pressed or transparent follows the countdown; within each, a delay of 100 ms
                    // or less with no warning tick gives the normal variant (picked by
                    // isSupportHevc), otherwise the warning one.
                    if (mIsCountDownTimerRunning) {
                        if (mNetDelay <= 100 && !isWarning) {
                            setBackground(isSupportHevc ? noramalPressedBd : noramalPressedNewBd);
                        } else {
                            setBackground(wariningPressedBd);
                        }
                    } else {
                        if (mNetDelay <= 100 && !isWarning) {
                            setBackground(isSupportHevc ? normalTransparentBd : normalTransparentNewBd);
                        } else {
                            setBackground(warningTransparentBd);
                        }
                    }

                    if(!isZSWK) {
                        mTvNetDelay.setTextColor(mNetDelay > 100 ? Color.RED : Color.WHITE);
                        mTvNetDelayUnit.setTextColor(mNetDelay > 100 ? Color.RED : Color.parseColor(DELAY_COLOR));
                    } else {
                        mTvNetDelay.setTextColor(Color.WHITE);
                        mTvNetDelayUnit.setTextColor(Color.parseColor(DELAY_COLOR));
                    }

                    // Delay text is refreshed on every tick, even when the delay has not changed
                    // since the last one.
                    showNetDelayNew(mNetDelay);
                }
            });
        }

    }

    private String showSpeed(double totalSpeed) {
        String strSpeed = "";
        // 1048576 bytes/s is the switch point: at or above it the value is divided into M/s with
        // two decimals.
        if (totalSpeed >= 1024 * 1024) {
            strSpeed = showFloatFormat.format(totalSpeed / (1024 * 1024)) + " M/s";
        } else {
            // Integer cast truncates, so 1535 bytes/s shows as "1 K/s" and anything under 1024 as
            // "0 K/s".
            strSpeed = (int) (totalSpeed / 1024) + " K/s";
        }
        return strSpeed;
    }

    private void showSpeedNew(double totalSpeed) {
        if (totalSpeed >= 1024 * 1024) {
            mTvNetSpeed.setText(showFloatFormat.format(totalSpeed / (1024 * 1024)));
            mTvNetSpeedUnit.setText("M/s");
        } else {
            mTvNetSpeed.setText((int) (totalSpeed / 1024) + "");
            mTvNetSpeedUnit.setText("K/s");
        }
        if (mListener != null) {
            // The listener gets the spaced string, such as "1.50 M/s", plus the rate truncated to
            // whole bytes per second.
            mListener.refreshNetworkSpeed(showSpeed(totalSpeed), (int) totalSpeed);
        }
    }

    public String showNetDelay(int netDelay) {
        String strNetDelay = "";
        // Example: 1500 gives "1.50s", while 250 gives "250ms".
        if (netDelay >= 1000) {
            strNetDelay = showFloatFormat.format(netDelay * 1.0 / 1000) + "s";
        } else {
            strNetDelay = netDelay + "ms";
        }
        return strNetDelay;
    }

    private void showNetDelayNew(int netDelay) {
        if (netDelay >= 1000) {
            // Same 1000 ms switch point as showNetDelay, but number and unit go to separate views.
            mTvNetDelay.setText(showFloatFormat.format(netDelay * 1.0 / 1000));
            mTvNetDelayUnit.setText("s");
        } else {
            mTvNetDelay.setText(netDelay + "");
            mTvNetDelayUnit.setText("ms");
        }
        if (mListener != null) {
            mListener.refreshNetworkDelay(showNetDelay(netDelay), netDelay);
        }
    }

    public void setOnNetworkInfoListener(OnNetworkInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean performClick() {
        boolean isClicked = super.performClick();

        return isClicked;
    }

    /**
     * Both callbacks are invoked from runnables posted to the view, so they arrive on the UI
     * thread.
     */
    public interface OnNetworkInfoListener {
        /**
         * @param strNetSpeed   formatted speed, "M/s" or "K/s"
         * @param totalNetspeed BYTES / S
         */
        void refreshNetworkSpeed(String strNetSpeed, int totalNetspeed);

        /**
         * ui线程
         *
         * @param strNetDelay formatted delay, "s" or "ms"
         * @param netDelay    delay in ms
         */
        void refreshNetworkDelay(String strNetDelay, int netDelay);
    }
}
