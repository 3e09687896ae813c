/*
 * View that shows this app's network throughput and a latency figure, and switches its background
 * between normal, warning and highlighted styles. Attaching to a window starts a java.util.Timer
 * whose task posts updateNetworkSpeedView to the UI thread every 2 s, plus a 10 s countdown that
 * marks a stress-test period. Detaching cancels both, saves the view position to SPController and
 * recycles the background bitmaps. Latency comes from outside through setNetworkDealy and a short
 * warning through setPoorNetworkConnect; each poll folds both into the background and text colours
 * and forwards formatted values to an optional OnNetworkInfoListener.
 */
package com.lornelia.gamestream.core.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 当前网速查看、网络延迟测试
 */

public class NetworkSpeedViewNew extends FrameLayout {
    /**
     * Grey used for the delay unit text while the delay is at or below 100 ms.
     */
    private static final String DELAY_COLOR = "#989898";
    /**
     * Static, so one value is shared by every instance; while true the highlighted (pressed)
     * backgrounds are used, just as during a stress test.
     */
    public static boolean isShowNetworkSpeedShine;
    private TextView mTvNetSpeed;
    private TextView mTvNetSpeedUnit;
    private TextView mTvNetDelay;
    private TextView mTvNetDelayUnit;
    private LinearLayout mSpeedLayout;
    private ImageView mImgShineBg;
    /**
     * Two-decimal format for M/s speeds and second-valued delays, e.g. 1.5 becomes "1.50".
     */
    private DecimalFormat showFloatFormat = new DecimalFormat("0.00");
    /**
     * Number of polls that still show the warning background; setPoorNetworkConnect sets it and
     * each poll decrements it.
     */
    private int mTipCount;
    /**
     * Length of one poll window in milliseconds, used to turn a byte difference into bytes per
     * second; it must stay equal to TIME_INTERVAL or the shown speed is scaled wrongly.
     */
    private static final double TIME_SPAN = 2000.0;// 2s

    private Timer mTimer;
    private static final int TIME_INTERVAL = 2000;//轮询时间间隔

    /**
     * Counter value at the previous poll; it starts at 0, so the first poll only records the
     * starting value and shows no speed.
     */
    private long rxtxTotal;
    /**
     * App uid whose traffic is counted; -1 makes each poll fall back to device-wide counters.
     */
    private int uid;
    private OnNetworkInfoListener mListener;

    /**
     * Picks between the two normal background sets: true uses the plain drawables, false the "New"
     * ones.
     */
    private boolean isSupportHevc;

    private boolean mIsCountDownTimerRunning; // 进行网络压测标志
    private MyCountDownTimer mMyCountDownTimer; // 进行网络压测

    /**
     * Copy of Constant.IS_ZSWK read in init; when set, the delay texts keep fixed colours.
     */
    private boolean isZSWK;

    /**
     * Static, so the same lock object is shared by all instances.
     */
    private static final Object mCountDownLock = new Object();
    private static final int COUNTDOWN_TIMER_INTERVAL = 1000; // 1秒钟
    private static final int COUNTDOWN_TIMER_TOTOAL_TIME = 10 * 1000; // 10秒钟

    /**
     * Built once in init and recycled on detach; the Transparent drawables are used outside a
     * stress test, the Pressed ones during it or while the shine flag is set.
     */
    private BitmapDrawable normalTransparentBd;
    private BitmapDrawable noramalPressedBd;

    private BitmapDrawable normalTransparentNewBd;
    private BitmapDrawable noramalPressedNewBd;

    private BitmapDrawable warningTransparentBd;
    private BitmapDrawable wariningPressedBd;


    /**
     * Created on the first showShine and reused afterwards.
     */
    private ObjectAnimator shineObjectAnimator;


    public NetworkSpeedViewNew(@NonNull Context context) {
        this(context, null);
    }

    public NetworkSpeedViewNew(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkSpeedViewNew(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first because init changes the visibility of the delay text views that
        // initView looks up.
        initView(context);
        init(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root with attach true puts the layout inside this FrameLayout, and the
        // returned view is this widget itself.
        View mRootView = inflater.inflate(R.layout.dl_network_speed_view, this, true);
        mSpeedLayout = (LinearLayout) mRootView.findViewById(R.id.dl_network_speed_id_layout);
        mImgShineBg = (ImageView) mRootView.findViewById(R.id.dl_network_speed_id_shine_bg);
        mTvNetSpeed = (TextView) mRootView.findViewById(R.id.dl_network_speed_id_netspeed);
        mTvNetSpeedUnit = (TextView) mRootView.findViewById(R.id.dl_network_speed_id_netspeed_unit);
        mTvNetDelay = (TextView) mRootView.findViewById(R.id.dl_network_speed_id_netdelay);
        mTvNetDelayUnit = (TextView) mRootView.findViewById(R.id.dl_network_speed_id_netdelay_unit);
    }

    public void init(Context context) {
        try {
            // If reading the uid throws, -1 selects the device-wide counters in
            // updateNetworkSpeedView.
            uid = context.getApplicationInfo().uid;
        } catch (Exception e) {
            uid = -1;
        }
        setFocusable(false);
        isZSWK = Constant.IS_ZSWK;
        Bitmap normalTransparentBitmap = null;
        Bitmap noramalPressBitmap = null;

        Bitmap normalTransparentNewBitmap = null;
        Bitmap noramalPressNewBitmap = null;

        Bitmap warningTransparentBitmap = null;
        Bitmap wariningPressBitmap = null;


        // In this mode only two bitmaps are decoded and all three styles wrap them, so the warning
        // background looks the same as the normal one.
        if (Constant.IS_ZSWK) {
            normalTransparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_zswk_float_menu_normal_transparent);// 蓝色
            noramalPressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.dl_zswk_float_menu_normal_press);

            normalTransparentNewBitmap = normalTransparentBitmap;
            noramalPressNewBitmap = noramalPressBitmap;

            warningTransparentBitmap = normalTransparentBitmap;
            wariningPressBitmap = noramalPressBitmap;

        } else {
            normalTransparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dl_float_menu_normal_transparent);// 蓝色
            noramalPressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.dl_float_menu_normal_press);


            normalTransparentNewBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_normal_transparent_new);// 灰色背景bg
            noramalPressNewBitmap = BitmapFactory.decodeResource(
                    getResources(), R.drawable.dl_float_menu_normal_press_new);// 灰色背景bg


            warningTransparentBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.dl_float_menu_warring_transparent);
            wariningPressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.dl_float_menu_warring_press);
        }

        normalTransparentBd = new BitmapDrawable(getResources(), normalTransparentBitmap);
        noramalPressedBd = new BitmapDrawable(getResources(), noramalPressBitmap);

        normalTransparentNewBd = new BitmapDrawable(getResources(), normalTransparentNewBitmap);
        noramalPressedNewBd = new BitmapDrawable(getResources(), noramalPressNewBitmap);

        warningTransparentBd = new BitmapDrawable(getResources(), warningTransparentBitmap);
        wariningPressedBd = new BitmapDrawable(getResources(), wariningPressBitmap);

        // The delay views are shown unless the stored preference is false; a missing preference
        // counts as true.
        String enableDelay = SPController.getInstance().getBooleanValue("key_enable_test_network_delay", true) ? "true" : "false";
        if (enableDelay.equals("true")) {
            mTvNetDelay.setVisibility(VISIBLE);
            mTvNetDelayUnit.setVisibility(VISIBLE);
        } else {
            mTvNetDelay.setVisibility(GONE);
            mTvNetDelayUnit.setVisibility(GONE);
        }
    }

    /**
     * Makes the shine image visible and starts an endless animation that steps its image level
     * from 1 to 30 every 1000 ms, restarting from 1 each cycle (repeat mode 1 is
     * ValueAnimator.RESTART).
     */
    public void showShine() {
        mImgShineBg.setVisibility(VISIBLE);
        mImgShineBg.setImageResource(R.drawable.dl_netspeed_view_shine);
        mImgShineBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (shineObjectAnimator == null) {
            shineObjectAnimator = ObjectAnimator.ofInt(mImgShineBg, "imageLevel", 1, 30);
            shineObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            shineObjectAnimator.setInterpolator(new LinearInterpolator());
            shineObjectAnimator.setRepeatMode(1);
            shineObjectAnimator.setDuration(1000);
        }
        shineObjectAnimator.start();
    }

    /**
     * Cancels the animator only if showShine has created it, then hides the image; a later
     * showShine restarts the same animator.
     */
    public void dismissShine() {
        if (shineObjectAnimator != null) {
            shineObjectAnimator.cancel();
        }
        mImgShineBg.setVisibility(GONE);
    }

    /**
     * 设置网络不良连接提示，连续提示3次(6秒)
     */
    public void setPoorNetworkConnect() {
        mTipCount = 3;
    }

    private int mNetDelay;

    /**
     * 更新网络延迟时间
     */
    public synchronized void setNetworkDealy(int mNetDelay) {
        // A zero delay is ignored, so the last non-zero value keeps being shown and coloured.
        if (mNetDelay != 0) {
            this.mNetDelay = mNetDelay;
        }
    }

    /**
     * 是否支持h265编码，决定使用的背景图片
     */
    public void setSupportHevc(boolean supportHevc) {
        isSupportHevc = supportHevc;
        // Re-applies the background at once rather than waiting for the next poll, and keeps the
        // warning while warning polls remain.
        updateNormalOrWarning(mTipCount > 0);
    }

    /**
     * 开始网络压测计数
     */
    public void startCountDownTimer() {
        // Only valid while attached: the countdown is created in onAttachedToWindow and set to
        // null on detach. Cancelling first makes a running countdown restart its full 10 s.
        mIsCountDownTimerRunning = true;
        mMyCountDownTimer.cancel();
        mMyCountDownTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // java.util.Timer runs its task on its own thread, so the task only posts the update to
        // the UI thread, where views may be touched.
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                NetworkSpeedViewNew.this.post(new Runnable() {
                    //更新到主线程
                    @Override
                    public void run() {
                        updateNetworkSpeedView();
                    }
                });
            }
        };
        // The first poll runs at once and later ones every 2000 ms.
        mTimer.schedule(task, 0, TIME_INTERVAL);
        // 10s用于压测网速计时器
        mMyCountDownTimer = new MyCountDownTimer(COUNTDOWN_TIMER_TOTOAL_TIME, COUNTDOWN_TIMER_INTERVAL);
        mMyCountDownTimer.start();
    }

    /**
     * Shows the highlighted normal background whatever the delay; the next poll's
     * updateNormalOrWarning replaces it within 2 s.
     */
    public void setPressedBg() {
        if (noramalPressedBd != null) {
            mSpeedLayout.setBackground(isSupportHevc ? noramalPressedBd : noramalPressedNewBd);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Coordinates are stored as strings of their float values.
        SPController.getInstance().setStringValue("key_network_speedview_position_x", String.valueOf(getX()));
        SPController.getInstance().setStringValue("key_network_speedview_position_y", String.valueOf(getY()));
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mMyCountDownTimer != null) {
            mMyCountDownTimer.cancel();
            mMyCountDownTimer = null;
        }
        // The background is removed before the bitmaps are recycled, so the layout never draws a
        // recycled bitmap.
        mSpeedLayout.setBackgroundResource(0);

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

    /**
     * Runs on the UI thread once per poll: reads the cumulative byte counter, turns its change
     * since the last poll into a speed, then refreshes background and delay text.
     */
    private void updateNetworkSpeedView() {
        long current = 0;
        if (-1 != uid) {
            current = TrafficStats.getUidRxBytes(uid)
                    + TrafficStats.getUidTxBytes(uid);

        } else {
            current = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        }
        // Worked example: a change of 4,194,304 bytes gives 4,194,304 * 1000 / 2000 = 2,097,152
        // B/s, which shows as "2.00" M/s.
        double speed = rxtxTotal == 0 ? -1 : (current - rxtxTotal) * 1000 / TIME_SPAN;

        rxtxTotal = current;

        if (speed >= 0) {
            showSpeedNew(speed);
        }
        // After setPoorNetworkConnect the next three polls show the warning and the fourth goes
        // back to normal, unless the delay itself is above 100 ms.
        if (mTipCount > 0) {
            mTipCount--;
            updateNormalOrWarning(true);
        } else {
            updateNormalOrWarning(false);
        }
    }

    /**
     * @param isPoorNetwork true: 显示异常背景、压测时显示高亮背景  false: 显示普通背景、非压测时显示透明背景
     */
    private void updateNormalOrWarning(final boolean isPoorNetwork) {
        // Picks one of six drawables: stress test or shine flag chooses pressed over transparent,
        // a delay above 100 ms or a pending warning chooses warning, otherwise isSupportHevc
        // chooses between the two normal sets. The work runs later on the UI thread, so it reads
        // mNetDelay as it is at that time.
        synchronized (mCountDownLock) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!mIsCountDownTimerRunning && !isShowNetworkSpeedShine) { // 非压测情况
                        if (mNetDelay <= 100 && !isPoorNetwork) {
                            mSpeedLayout.setBackground(isSupportHevc ? normalTransparentBd : normalTransparentNewBd);
                        } else {
                            mSpeedLayout.setBackground(warningTransparentBd);
                        }
                    } else {
                        if (mNetDelay <= 100 && !isPoorNetwork) {
                            mSpeedLayout.setBackground(isSupportHevc ? noramalPressedBd : noramalPressedNewBd);
                        } else {
                            mSpeedLayout.setBackground(wariningPressedBd);
                        }
                    }
                    if (!isZSWK) {
                        // Outside ZSWK mode a delay above 100 ms turns both delay texts red.
                        mTvNetDelay.setTextColor(mNetDelay > 100 ? Color.RED : Color.WHITE);
                        mTvNetDelayUnit.setTextColor(mNetDelay <= 100 ? Color.parseColor(DELAY_COLOR) : Color.RED);
                    } else {
                        mTvNetDelay.setTextColor(Color.WHITE);
                        mTvNetDelayUnit.setTextColor(Color.parseColor(DELAY_COLOR));
                    }
                    showNetDelayNew(mNetDelay);
                }
            });
        }
    }

    /**
     * Builds the one-string speed for the listener, e.g. 512,000 B/s gives "500 K/s" (the cast
     * truncates) and 3,145,728 B/s gives "3.00 M/s".
     */
    private String showSpeed(double speedV) {
        String strSpeed = "";
        if (speedV >= 1024 * 1024) {
            strSpeed = showFloatFormat.format(speedV / (1024 * 1024)) + " M/s";
        } else {
            strSpeed = (int) (speedV / 1024) + " K/s";
        }
        return strSpeed;
    }

    /**
     * Uses the same 1 MiB/s threshold as showSpeed but splits number and unit across two views;
     * the listener also gets the speed in bytes per second truncated to int.
     */
    private void showSpeedNew(double speedV) {
        if (speedV >= 1024 * 1024) {
            mTvNetSpeed.setText(showFloatFormat.format(speedV / (1024 * 1024)));
            mTvNetSpeedUnit.setText(" M/s");
        } else {
            mTvNetSpeed.setText((int) (speedV / 1024) + "");
            mTvNetSpeedUnit.setText(" K/s");
        }

        if (mListener != null) {
            mListener.refreshNetworkSpeed(showSpeed(speedV), (int) speedV);
        }
    }

    /**
     * Formats a delay in ms, e.g. 1500 gives "1.50 s    " and 80 gives "80 ms ".
     */
    public String showNetDelay(int netDelay) {
        String strSpeed = "";
        if (netDelay >= 1000) {
            strSpeed = showFloatFormat.format(netDelay / 1000.0) + " s    ";
        } else {
            strSpeed = netDelay + " ms ";
        }
        return strSpeed;
    }

    /**
     * Puts number and unit in separate views with the same 1000 ms threshold, then passes the
     * one-string form and the raw value to the listener.
     */
    private void showNetDelayNew(int netDelay) {
        if (netDelay >= 1000) {
            mTvNetDelay.setText(showFloatFormat.format(netDelay / 1000.0));
            mTvNetDelayUnit.setText(" s    ");
        } else {
            mTvNetDelay.setText(netDelay + "");
            mTvNetDelayUnit.setText(" ms ");
        }

        if (mListener != null) {
            mListener.refreshNetworkDelay(showNetDelay(netDelay), netDelay);
        }
    }

    /**
     * Both callbacks run on the UI thread right after the matching views are updated.
     */
    public interface OnNetworkInfoListener {
        void refreshNetworkSpeed(String speed, int speedValue);

        void refreshNetworkDelay(String delay, int delayValue);
    }

    public void setOnNetworkInfoListener(OnNetworkInfoListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Only toggles mIsCountDownTimerRunning, which updateNormalOrWarning reads to choose the
     * highlighted backgrounds.
     */
    private class MyCountDownTimer extends CountDownTimer {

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
}
