/*
 * Shows toasts on the main thread using one shared custom view holding a text label and an
 * optional icon. getInstance returns a lazily created singleton whose Handler targets the main
 * looper. init must run before any show call: it inflates the layout and builds a reusable Toast.
 * Through reflection on the toast's internal "mTN" and "mParams" fields, it also widens the window
 * to full width and sets an animation style. Text-only show calls post makeToast, which builds a
 * fresh Toast around the shared view each time. The icon variant reuses the Toast built in init.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.gamestream.core.R;

import java.lang.reflect.Field;

/**
 * Description : 自定义Toast
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";
    /**
     * Checked by the text-only show, which warns and returns while false.
     */
    private boolean isInit = false;
    private static ToastUtil INSTANCE;
    private Handler mHandler;

    private ToastUtil() {
        // Binding to the main looper lets show be called from any thread while views are still
        // touched on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    private static Context mContext;

    /**
     * 获取单例
     */
    public static synchronized ToastUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ToastUtil();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        // Stored statically, so the most recent init call supplies the context for every later
        // toast.
        this.mContext = context;
        isInit = true;
        mToast = new Toast(context);
        // Centred horizontally, 90dp above the bottom edge.
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                CommonUtils.dp2px(context, 90));
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContentView = (LinearLayout) inflate.inflate(R.layout.dl_layout_toast_view, null);
        mMsgTv = (TextView) mContentView.findViewById(R.id.tv_toast_msg);
        mTipImg = (ImageView) mContentView.findViewById(R.id.iv_toast_msg);


        if (mToast.getView() == null) {
            mToast.setView(mContentView);
        } else {
            if (mToast.getView() != mContentView) {
                mToast.setView(mContentView);
            }
        }
        mToast.setDuration(Toast.LENGTH_SHORT);
        // If either field is absent or inaccessible, getDeclaredField throws. The exception is
        // logged and the toast keeps its default width and animation.
        try {
            Object mTN;
            mTN = getField(mToast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");


                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;// 全屏
                    params.windowAnimations = R.style.dl_style_anim_toast;// 入场渐入出场渐出动画

                }
            }
        } catch (Exception e) {
            GSLog.warning(TAG + " init e: " + e.getMessage());
        }
    }


    /**
     * 显示Toast 短时间
     *
     * @param msg 消息
     */
    public void show(final String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 任意时间显示Toast
     *
     * @param msg      消息
     * @param duration 显示时间
     */
    public void show(final String msg, final int duration) {
        // Unlike the icon variant, a missing init only logs a warning here instead of throwing.
        if (!isInit) {
            GSLog.warning("You must init ToastUtil!");
            return;
        }

        // Null or empty messages are dropped silently.
        if (TextUtils.isEmpty(msg)) {
            return;
        }


        // Posting defers makeToast to the main thread even when show is called from the UI thread
        // itself.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                makeToast(msg, duration);
            }
        });
    }

    private static Toast mToast;
    private static TextView mMsgTv;
    private static ImageView mTipImg;
    private static LinearLayout mContentView;

    /**
     * Each call creates a new Toast but reuses mContentView, so text and icon state carry over
     * between toasts unless reset.
     */
    private static void makeToast(final String msg, final int duration) {
        Toast toast = new Toast(mContext);
        toast.setView(mContentView);
        // Clears any icon left by the icon variant, so a text-only toast never shows a stale
        // image.
        mTipImg.setImageDrawable(null);
        mMsgTv.setText(msg);
        toast.setDuration(duration);
        try {
            Object mTN;
            mTN = getField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getField(mTN, "mParams");


                if (mParams != null
                        && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;// 全屏
                    params.windowAnimations = R.style.dl_style_anim_toast;// 入场渐入出场渐出动画

                }
            }
        } catch (Exception e) {
            GSLog.warning(TAG + " init e: " + e.getMessage());
        }


        toast.show();

    }

    public void show(final @DrawableRes int resId, final String msg) {
        // These argument checks run before the init check, so bad arguments return quietly even
        // before init.
        if (resId == 0 || TextUtils.isEmpty(msg)) {
            return;
        }
        if (!isInit) {
            throw new IllegalArgumentException("You must init ToastUtil!");
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Any exception while updating the view or showing the toast is swallowed, so a
                // failed toast does not reach the caller.
                try {
                    mTipImg.setImageResource(resId);
                    mMsgTv.setText(msg);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                    mToast.show();
                }catch (Exception e){
                    // 显示失败时忽略
                }
            }
        });
    }

    /**
     * Returns null for a null object. Only fields declared by the exact runtime class are
     * searched, and NoSuchFieldException is thrown when the name is absent. setAccessible allows
     * private fields to be read.
     */
    private static Object getField(Object obj, String name)
            throws NoSuchFieldException, IllegalAccessException {
        if (obj == null) {
            return null;
        }

        Field field = obj.getClass().getDeclaredField(name);

        if (field != null) {
            field.setAccessible(true);
            return field.get(obj);
        }

        return null;
    }

}
