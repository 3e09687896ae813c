/*
 * Turns a labelled on-screen key into key, mouse-button and wheel input sent through
 * VirtualKeyboardCall. setKeyLabel uses the label to pick the key mode, and init uses KeyCodeUtil
 * to get the key code, sets the background and, for wheel labels, builds the repeat runnable.
 * onTouchEvent then sends presses and releases by mode: instant mode pairs each DOWN with a
 * release on UP, while hold mode toggles on each DOWN and releases through releaseHold. While the
 * view is attached it listens on EventBus for FireMoveOrNot, which decides whether fire-key
 * touches are also passed to GameStreamActivity.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.DrawableBgUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.VibratorUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.VirtualKeyboardCall;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.CustomDrawableView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.keyview.KeyCodeUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.FireMoveOrNot;

public class CustomKeyView extends CustomDrawableView implements View.OnClickListener {
    public VirtualKeyboardCall mCall;//监听事件
    /**
     * Hold-mode latch, flipped on every ACTION_DOWN; while it is true the key stays drawn pressed
     * after the finger lifts.
     */
    private boolean bChecked = false;//检测
    private int mRespondMode = 1; //响应模式：1、立即按键 2、按住按键
    private int mKeyMode = 1; //按键模式：1、普通按键 2、鼠标按键 3、鼠标滚轮 4、Fire
    private byte mScrollerCode = -100;//当前滚轮键码，-100表示未设置
    private String mKeyCode;
    /**
     * Created by initHandlerThread when the label names a wheel direction; the scroller branches
     * below post the repeat runnable to it.
     */
    private Handler mScrollHandler;
    private Runnable mScrollRunnable;
    /**
     * Gate for the repeat loop: the runnable reschedules itself only while this is true. Detaching
     * clears it, and attaching sets it back if the runnable exists.
     */
    private boolean isScrollerRunning = false;
    private boolean isCombination;//功能按键Key
    private boolean isFireMove = true;//是否移动了本意为开火键
    private String mRealLable;//记录真是的名字
    private boolean isNeedSetBg;//是否ui需要显示VIew的背景

    private Context mContext;
    //一般Key
    public static final int KEY_NORMAL = 1;
    //鼠标按键
    public static final int KEY_MOUSE = 2;
    //鼠标滚轮
    public static final int KEY_SCROLLER = 3;
    //fire和中间移动键
    public static final int KEY_MOVE_FIRE = 4;

    public CustomKeyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, @Nullable AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DLCustomKeyView);
        // These defaults (instant mode, normal key, background on) apply when the layout leaves an
        // attribute out.
        mRespondMode = array.getInt(R.styleable.DLCustomKeyView_response_mode, 1);
        mKeyMode = array.getInt(R.styleable.DLCustomKeyView_key_mode, 1);
        isCombination = array.getBoolean(R.styleable.DLCustomKeyView_is_combination, false);
        isNeedSetBg = array.getBoolean(R.styleable.DLCustomKeyView_is_need_set_bg, true);
        mRealLable = array.getString(R.styleable.DLCustomKeyView_real_label);
        array.recycle();
        // A label given in XML goes through setKeyLabel, so the mode and key code come from it. A
        // missing or empty text leaves mKeyCode null, and such a key does not consume touches.
        if (mContext != null && getText() != null && !TextUtils.isEmpty(getText().toString())) {
            setKeyLabel(getText().toString().trim());
        }

    }

    public void setKeyLabel(String mKeyLabel) {
        setText(mKeyLabel);

        // Fire is matched on the whole label and sent as the left mouse button: the real label
        // makes init resolve the left-key code, so the view shows one text and sends another.
        if (mKeyLabel.equals(mContext.getString(R.string.dl_keylabel_keyboard_fire))) {
            setRealLabel(mContext.getString(R.string.dl_keylabel_leftkey));
            setKeyMode(KEY_MOVE_FIRE);
        } else if ((mKeyLabel.contains(mContext.getString(R.string.dl_keylabel_leftkey)) ||
                mKeyLabel.contains(mContext.getString(R.string.dl_keylabel_rightkey)) ||
                mKeyLabel.contains(mContext.getString(R.string.dl_keylabel_middlekey)))) {
            // The remaining labels are matched by substring, so any label that contains a
            // mouse-button name becomes a mouse key. A label that matches none keeps the mode set
            // earlier, from XML or from setKeyMode.
            setKeyMode(KEY_MOUSE);
        } else if (mKeyLabel.contains(mContext.getString(R.string.dl_keylabel_scroll_down_show)) ||
                mKeyLabel.contains(mContext.getString(R.string.dl_keylabel_scroll_up_show))) {
            setKeyMode(KEY_SCROLLER);
        }
        // A real label set earlier wins over the shown text, both for the key code and for the
        // background.
        if (!TextUtils.isEmpty(mRealLable)) {
            init(mRealLable);
        } else {
            init(mKeyLabel);
        }
    }

    private void setBackground(String mKeyLabel) {
        if (!TextUtils.isEmpty(mKeyLabel)) {
            if (mKeyLabel.contains(getstring(R.string.dl_keylabel_leftkey))
                    || mKeyLabel.contains(getstring(R.string.dl_keylabel_rightkey))
                    || mKeyLabel.contains(getstring(R.string.dl_keylabel_middlekey))
                    || mKeyLabel.contains(getstring(R.string.dl_keylabel_scroll_down_show))
                    || mKeyLabel.contains(getstring(R.string.dl_keylabel_scroll_up_show))) {//鼠标按键
                // Mouse and wheel keys get one oval style and every other key gets another; the
                // two calls differ only in their last two arguments.
                setBackground(DrawableBgUtil.getOvalDrawableBg(Constant.DL_KEYBOARD_KEY_TRANS, "#000000", "#22877b", "#8000ffd8", 2));

            } else {
                setBackground(DrawableBgUtil.getOvalDrawableBg(Constant.DL_KEYBOARD_KEY_TRANS, "#000000", "#22877b", "#66898989", 5));
            }
        }

    }

    //第一次进入解析获取键码，以便后续使用
    private void init(String keyLable) {
        if (mContext == null || TextUtils.isEmpty(keyLable)) {
            return;
        }
        // The code is kept as a string and parsed at each send, with Byte.valueOf for mouse and
        // wheel keys and Integer.valueOf for other keys. A code that is not a decimal number in
        // that range throws NumberFormatException at that point.
        mKeyCode = KeyCodeUtil.getKeyCode(keyLable);
        if (keyLable.contains(getstring(R.string.dl_keylabel_scroll_down_show))
                || keyLable.contains(getstring(R.string.dl_keylabel_scroll_up_show))) {//扩展滚轮
            // Wheel labels open the repeat gate and build the handler here, so the scroller
            // branches in onTouchEvent have something to post to.
            isScrollerRunning = true;
            initHandlerThread();
        }
        if (isNeedSetBg) {
            setGravity(Gravity.CENTER);
            setBackground(keyLable);
        }
    }

    //滚轮键：初始化连续滚动的Handler
    private void initHandlerThread() {
        if (mScrollHandler == null) {
            // new Handler() binds to the looper of the calling thread, so init must run on a
            // thread that has a looper, and the runnable later runs on that same thread.
            mScrollHandler = new Handler();
        }
        if (mScrollRunnable == null) {
            mScrollRunnable = new Runnable() {
                @Override
                public void run() {
                    // Each run sends one wheel step and posts itself again 30 ms later. It stops
                    // when mCall is null, when the gate is false, or when removeCallbacks drops
                    // the pending post. While mScrollerCode is still -100 it reschedules but sends
                    // nothing. Example: a 300 ms hold gives the step sent on DOWN plus about ten
                    // repeats.
                    if (mCall != null) {
                        if (!isScrollerRunning)
                            return;
                        if (mScrollerCode != -100) {
                            mCall.onMouseScroll(mScrollerCode);
                        }
                        mScrollHandler.postDelayed(this, 30L);
                    }
                }
            };
        }
    }

    public CustomKeyView setRespondMode(int mRespondMode) {
        this.mRespondMode = mRespondMode;
        return this;
    }

    public CustomKeyView setKeyMode(int mKeyMode) {
        this.mKeyMode = mKeyMode;
        return this;
    }

    public CustomKeyView setIsCombination(boolean combination) {
        isCombination = combination;
        return this;
    }

    public CustomKeyView setRealLabel(String realLabel) {
        mRealLable = realLabel;
        return this;
    }

    public int getRespondMode() {
        return mRespondMode;
    }

    public void setVirtualKeyboardCall(VirtualKeyboardCall call) {
        this.mCall = call;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In edit mode only the default view handling runs and nothing is sent.
        if (Constant.DL_VIRTUAL_KEYBOARD_EDIT)//在编辑模式就不需要提供触发事件操作
        {
            return super.onTouchEvent(event);
        }
        // Without a callback or a key code the touch is not consumed, so it goes on to the parent
        // views.
        if (mCall != null && !TextUtils.isEmpty(mKeyCode)) {
            if (mKeyMode == KEY_MOVE_FIRE)//Fire和中间移动键不需要按键效果页面移动只是数据传递到ActivityGameStream
            {
                // Fire keys ignore the respond mode: DOWN always presses the button, and UP or
                // CANCEL always releases it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//立即响应的按键
                    VibratorUtil.getInstance().keyVibrator(getContext());
                    setPressed(true);
                    mCall.onMouse(true, Byte.valueOf(mKeyCode), false);
                }
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    setPressed(false);
                    mCall.onMouse(false, Byte.valueOf(mKeyCode), false);
                }

                // The same event is also handed to GameStreamActivity.onTouchEvent, so a drag that
                // starts on the fire key can also move the view there. A FireMoveOrNot message
                // carrying false turns this off.
                if (mContext instanceof GameStreamActivity && isFireMove) {//本质是一个ViewGroup处理一个子View的滑动，所以需要将事件传递到，控制流页面中移动视角
                    ((GameStreamActivity) mContext).onTouchEvent(event);
                }
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                VibratorUtil.getInstance().keyVibrator(getContext());
                if (Constant.DL_VIRTUAL_KEYBOARD_EDIT)//编辑键盘则停留在抬起状态不响应事件
                {
                    setPressed(false);
                } else {
                    setPressed(true);
                }

                // Instant mode sends the down event now, and the matching release comes on UP or
                // CANCEL. A combination key sends nothing by itself in either mode.
                if (mRespondMode == 1) {//立即响应

                    if (mKeyMode == KEY_MOUSE) {
                        mCall.onMouse(true, Byte.valueOf(mKeyCode), false);
                    } else if (mKeyMode == KEY_SCROLLER) {
                        mScrollerCode = Byte.valueOf(mKeyCode);
                        mCall.onMouseScroll(mScrollerCode);
                        // The first wheel step goes out at once, and the runnable repeats it every
                        // 30 ms until UP or CANCEL removes it.
                        mScrollHandler.postDelayed(mScrollRunnable, 30L);// 模拟连续滚动
                    } else if (!isCombination) {//非组合按键
                        mCall.onKey(true, Integer.valueOf(mKeyCode), false);
                    }
                } else if (mRespondMode == 2) {//按住模式
                    // Example for hold mode. On the first tap, DOWN flips the latch from false to
                    // true and sends the hold with the last argument true, and UP keeps the key
                    // drawn pressed. On the second tap, DOWN flips the latch back to false and
                    // sends nothing, and UP calls releaseHold, which sends the release.
                    bChecked = !bChecked;
                    if (bChecked) {
                        if (mKeyMode == KEY_MOUSE) {
                            mCall.onMouse(false, Byte.valueOf(mKeyCode), true);
                        } else if (mKeyMode == KEY_SCROLLER) {
                            mScrollerCode = Byte.valueOf(mKeyCode);
                            mCall.onMouseScroll(mScrollerCode);
                            mScrollHandler.postDelayed(mScrollRunnable, 30L);// 模拟连续滚动
                        } else if (!isCombination) {//非组合按键
                            mCall.onKey(false, Integer.valueOf(mKeyCode), true);
                        }
                    }

                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {

                if (mRespondMode == 1) {
                    // The pressed look is cleared first, then the release matching the DOWN press
                    // is sent. For a wheel key, removing the pending post ends the repeats.
                    setPressed(false);

                    if (mKeyMode == KEY_MOUSE) {
                        mCall.onMouse(false, Byte.valueOf(mKeyCode), false);
                    } else if (mKeyMode == KEY_SCROLLER) {
                        mScrollHandler.removeCallbacks(mScrollRunnable);
                    } else if (!isCombination) {
                        mCall.onKey(false, Integer.valueOf(mKeyCode), false);
                    }
                } else if (mRespondMode == 2) {
                    if (bChecked && !Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
                        setPressed(true);
                    } else {

                        releaseHold();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Releases a latched hold-mode key and clears its latch. It does nothing in instant mode or
     * when there is no key code. It calls mCall without a null check, so the callback must be set
     * first.
     */
    public void releaseHold() {
        if (mRespondMode != 2 || TextUtils.isEmpty(mKeyCode)) {
            return;
        }
        bChecked = false;
        setPressed(false);
        if (mKeyMode == KEY_MOUSE) {
            mCall.onMouse(false, Byte.valueOf(mKeyCode), false);
        } else if (mKeyMode == KEY_SCROLLER) {
            mScrollHandler.removeCallbacks(mScrollRunnable);
        } else if (!isCombination) {
            mCall.onKey(false, Integer.valueOf(mKeyCode), false);

        }

    }

    @Override
    public void onClick(View v) {
        if (Constant.DL_VIRTUAL_KEYBOARD_EDIT) {
            return;
        }
    }

    private String getstring(int res) {
        return mContext.getString(res);
    }

    @Override
    protected void onAttachedToWindow() {//绑定开始注册
        super.onAttachedToWindow();
        // A detach clears the gate, so a wheel key that is attached again needs the gate set back
        // before its runnable will repeat.
        if (mScrollRunnable != null) {
            isScrollerRunning = true;
        }
        // Registration lasts exactly as long as the window attachment. EventBus throws when an
        // object is registered twice, so attach and detach must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {//解绑取消
        super.onDetachedFromWindow();
        // Clearing the gate makes a pending wheel post run once more and return without
        // rescheduling, since removeCallbacks is not called here.
        isScrollerRunning = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus：接收Fire键是否移动的消息
     *
     * @param message 是否移动
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void isMoved(FireMoveOrNot message) {
        // Delivered on the main thread, the same thread that runs onTouchEvent, which reads this
        // flag.
        isFireMove = message.isMoved();
    }
}
