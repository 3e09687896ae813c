/*
 * A popup settings menu for timed shutdown. showTimedShutdown positions the view and asks SiteApi
 * for the current setting. The get callback checks the matching radio and only then attaches the
 * check listeners. Picking a preset sets currentType and mSelectMinute, and picking custom asks
 * the host to collect minutes, which return through setCustom. The OK button or setCustom sends
 * setTimeOff, and the set callback reports the result by toast and hides the menu.
 * showTimedShutdown must run before any setTimeOff, since it stores the mCid and mCType those
 * requests reuse.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import android.support.annotation.Nullable;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.utils.ToastUtil;

public class TimedShutdownMenu extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Host hooks: loading is shown and hidden around each SiteApi request, and onClickedCustom and
     * onHideCustom open and close the host's custom-time input.
     */
    public interface OnTimedShutdownMenuListener {
        void onShowLoading();

        void onHideLoading();

        void onClickedCustom();

        void onHideCustom();
    }

    private RadioButton mRbtnSecond15;
    private RadioButton mRbtnSecond30;
    private RadioButton mRbtnSecond45;
    private RadioButton mRbtnSecond60;
    private RadioButton mRbtnSecondCustom;
    private ImageView mIvActionOk;
    private ImageView mIvActionCancel;
    private OnTimedShutdownMenuListener mListener;
    /**
     * 0 to 3 stand for the 15, 30, 45 and 60 minute presets and 4 for custom; the value is sent to
     * the server as a string type.
     */
    private int currentType;
    /**
     * Minutes to send. 0 means nothing was picked since the menu was last opened.
     */
    private int mSelectMinute;
    /**
     * Stored by showTimedShutdown and passed unchanged to every setTimeOff call.
     */
    private String mCid;
    private String mCType;
    /**
     * Each listener is both the request callback and, through its toString, the tag used to cancel
     * its request.
     */
    private OnGetTimeOffListener mOnGetTimeOffListener;
    private OnSetTimeOffListener mOnSetTimeOffListener;

    public TimedShutdownMenu(Context context) {
        super(context);
        init(context);
    }

    public TimedShutdownMenu(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimedShutdownMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_item_setting_menu_timed_shutdown, this);
        mRbtnSecond15 = (RadioButton) findViewById(R.id.rbtn_second_15);
        mRbtnSecond30 = (RadioButton) findViewById(R.id.rbtn_second_30);
        mRbtnSecond45 = (RadioButton) findViewById(R.id.rbtn_second_45);
        mRbtnSecond60 = (RadioButton) findViewById(R.id.rbtn_second_60);
        mRbtnSecondCustom = (RadioButton) findViewById(R.id.rbtn_second_custom);
        // A click listener on the custom radio still reaches onClickedCustom when it is tapped
        // while already checked, where no checked-change event would fire.
        mRbtnSecondCustom.setOnClickListener(this);
        mIvActionOk = (ImageView) findViewById(R.id.iv_timed_shutdown_ok);
        mIvActionCancel = (ImageView) findViewById(R.id.iv_timed_shutdown_cancel);

        mIvActionOk.setOnClickListener(this);
        mIvActionCancel.setOnClickListener(this);

        mOnGetTimeOffListener = new OnGetTimeOffListener() {
            @Override
            public void onGetTimeOffSuccess(GetTimeOffRes res) {
                if (mListener != null) {
                    mListener.onHideLoading();
                }
                // For a null response, loading is hidden but no radio is checked and the check
                // listeners stay detached.
                if (res != null) {
                    if (!res.isSuccess()) {
                        return;
                    }
                    // Any other type checks no radio, but currentType still takes that value
                    // below.
                    switch (res.getType()) {
                        case 0:
                            mRbtnSecond15.setChecked(true);
                            break;
                        case 1:
                            mRbtnSecond30.setChecked(true);
                            break;
                        case 2:
                            mRbtnSecond45.setChecked(true);
                            break;
                        case 3:
                            mRbtnSecond60.setChecked(true);
                            break;
                        case 4:
                            mRbtnSecondCustom.setChecked(true);
                            mRbtnSecondCustom.setText(getResources().getString(R.string.dl_hung_up_custom) + CommonUtils.getCustomTime(mRbtnSecondCustom.getContext(), res.getValue()));
                            break;
                    }
                    // mSelectMinute is not filled from the response. If the server returns type 1
                    // and the user presses OK with no new choice, currentType is 1 and
                    // mSelectMinute is 0, so the menu only hides.
                    currentType = res.getType();
                    if (mListener != null) {
                        mListener.onHideLoading();
                    }
                    // The check listeners are attached only after the setChecked calls above. This
                    // keeps restoring the saved state from running onCheckedChanged, which for
                    // type 4 would open the custom input.
                    initOnCheckListener();
                }
            }

            @Override
            public void onGetTimeOffFailed(DLFailLog dlFailLog) {
                if (mListener != null) {
                    mListener.onHideLoading();
                }
                String tip = getResources().getString(R.string.dl_the_server_is_busy);
                // In develop mode the toast shows the throwable's message instead of the generic
                // busy text.
                if (AppInfo.isDevelopMode()) {
                    tip = dlFailLog.getThrowable().getMessage();
                }
                ToastUtil.getInstance().show(tip);
            }
        };

        mOnSetTimeOffListener = new OnSetTimeOffListener() {
            @Override
            public void onSetTimeOffSuccess(SetTimeOffRes res) {
                if (mListener != null) {
                    mListener.onHideLoading();
                }
                // For custom, the label and toast show the minutes sent and the host's custom
                // input is closed. For a preset, the label returns to the plain custom text and
                // the toast formats the minute count, for example 30, into dl_has_setting_format.
                if (mListener != null && res != null && res.isSuccess()) {
                    if (currentType == 4) {
                        mRbtnSecondCustom.setText(getResources().getString(R.string.dl_hung_up_custom) + CommonUtils.getCustomTime(mRbtnSecondCustom.getContext(), mSelectMinute));
                        mListener.onHideCustom();
                        ToastUtil.getInstance().show(getResources().getString(R.string.dl_has_setting) + CommonUtils.getCustomTime(mRbtnSecondCustom.getContext(), mSelectMinute));
                        setVisibility(GONE);
                    } else {
                        mRbtnSecondCustom.setText(getResources().getString(R.string.dl_hung_up_custom));
                        ToastUtil.getInstance().show(String.format(getResources().getString(R.string.dl_has_setting_format), mSelectMinute));
                        setVisibility(GONE);
                    }
                }
                // This runs whether or not a host listener is set. A successful response shows the
                // server message if there is one, and a failed or null response shows the busy
                // text.
                if (res != null) {
                    if (res.isSuccess()) {
                        if (!TextUtils.isEmpty(res.getMsg())) {
                            ToastUtil.getInstance().show(res.getMsg());
                        }
                    } else {
                        String tip = getResources().getString(R.string.dl_the_server_is_busy);
                        ToastUtil.getInstance().show(tip);
                    }
                } else {
                    String tip = getResources().getString(R.string.dl_the_server_is_busy);
                    ToastUtil.getInstance().show(tip);
                }
            }

            @Override
            public void onSetTimeOffFaild(DLFailLog dlFailLog) {
                if (mListener != null) {
                    mListener.onHideLoading();
                }
                String tip = getResources().getString(R.string.dl_the_server_is_busy);
                if (AppInfo.isDevelopMode()) {
                    tip = dlFailLog.getThrowable().getMessage();
                }
                ToastUtil.getInstance().show(tip);
            }
        };
    }

    /**
     * Called only from the get-success callback, after the saved selection is restored.
     */
    private void initOnCheckListener() {
        mRbtnSecond15.setOnCheckedChangeListener(TimedShutdownMenu.this);
        mRbtnSecond30.setOnCheckedChangeListener(TimedShutdownMenu.this);
        mRbtnSecond45.setOnCheckedChangeListener(TimedShutdownMenu.this);
        mRbtnSecond60.setOnCheckedChangeListener(TimedShutdownMenu.this);
        mRbtnSecondCustom.setOnCheckedChangeListener(TimedShutdownMenu.this);
    }

    /**
     * Detached at the start of showTimedShutdown so that checks made while reloading the state are
     * not taken as user choices.
     */
    private void resetOnCheckListener() {
        mRbtnSecond15.setOnCheckedChangeListener(null);
        mRbtnSecond30.setOnCheckedChangeListener(null);
        mRbtnSecond45.setOnCheckedChangeListener(null);
        mRbtnSecond60.setOnCheckedChangeListener(null);
        mRbtnSecondCustom.setOnCheckedChangeListener(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getId() == R.id.rbtn_second_15) {
                currentType = 0;
                mSelectMinute = 15;
            } else if (buttonView.getId() == R.id.rbtn_second_30) {
                currentType = 1;
                mSelectMinute = 30;
            } else if (buttonView.getId() == R.id.rbtn_second_45) {
                currentType = 2;
                mSelectMinute = 45;
            } else if (buttonView.getId() == R.id.rbtn_second_60) {
                currentType = 3;
                mSelectMinute = 60;
            } else if (buttonView.getId() == R.id.rbtn_second_custom) {
                currentType = 4;
            }
            if (currentType == 4) {
                if (mListener != null) {
                    mListener.onClickedCustom();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelNetworkRequest();
    }

    /**
     * Cancels any pending get or set request by its tag. The fields are then nulled, so later
     * calls skip the cancel.
     */
    private void cancelNetworkRequest() {
        if (mOnGetTimeOffListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnGetTimeOffListener.toString());
            mOnGetTimeOffListener = null;
        }
        if (mOnSetTimeOffListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnSetTimeOffListener.toString());
            mOnSetTimeOffListener = null;
        }
    }

    /**
     * Resets mSelectMinute, so pressing OK before any new choice hides the menu without a request.
     */
    public void showTimedShutdown(final int screenHeight, final float positionY, String cid, String cType) {
        resetOnCheckListener();
        mSelectMinute = 0;
        mCid = cid;
        mCType = cType;
        if (mListener != null) {
            mListener.onShowLoading();
        }
        // INVISIBLE, unlike GONE, keeps the view in layout, so getMeasuredHeight has a value when
        // the posted runnable runs.
        setVisibility(INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                // Example with screenHeight 1080 and height 300: positionY 900 overflows (900 +
                // 300 > 1080) and gives Y 180. positionY 500 centres the view on it, giving Y 500
                // - 150 = 350.
                int height = getMeasuredHeight();
                if (positionY + height > screenHeight) {
                    setY(screenHeight - positionY);
                } else if (positionY < 0) {
                    setY(height);
                } else {
                    setY(positionY - height / 2.0F);
                }
                // The horizontal position is fixed by the px260 dimension resource and does not
                // depend on the arguments.
                setX(getContext().getResources().getDimensionPixelOffset(R.dimen.px260));
                setVisibility(View.VISIBLE);
            }
        });


        // The result arrives in mOnGetTimeOffListener, which hides loading and restores the
        // selection.
        SiteApi.getInstance().getTimeOff(cid, cType, mOnGetTimeOffListener);
    }

    /**
     * The host calls this with its custom amount, stored as mSelectMinute and sent with the
     * current currentType. 0 sends nothing and shows no loading.
     */
    public void setCustom(int second) {
        mSelectMinute = second;
        if (mSelectMinute != 0) {
            SiteApi.getInstance().setTimeOff(mCid, mCType, String.valueOf(currentType), String.valueOf(mSelectMinute), mOnSetTimeOffListener);
            if (mListener != null) {
                mListener.onShowLoading();
            }
        }
    }

    public void setOnTimedShutdownMenuListener(OnTimedShutdownMenuListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mRbtnSecondCustom)) {
            if (mListener != null) {
                mListener.onClickedCustom();
            }
        } else if (view.equals(mIvActionCancel)) {
            setVisibility(GONE);
        } else if (view.equals(mIvActionOk)) {
            // For a preset, a non-zero minute count sends the request and 0 only hides the menu.
            // For custom, a positive amount is required; otherwise a tip is shown and the menu
            // stays open.
            if (currentType < 4) {
                if (mSelectMinute != 0) {
                    if (mListener != null) {
                        mListener.onShowLoading();
                    }
                    SiteApi.getInstance().setTimeOff(mCid, mCType, String.valueOf(currentType), String.valueOf(mSelectMinute), mOnSetTimeOffListener);
                } else {
                    setVisibility(GONE);
                }
            } else {
                if (mSelectMinute > 0) {
                    SiteApi.getInstance().setTimeOff(mCid, mCType, String.valueOf(currentType), String.valueOf(mSelectMinute), mOnSetTimeOffListener);
                    if (mListener != null) {
                        mListener.onShowLoading();
                    }
                } else {
                    String tip = getResources().getString(R.string.dl_tip_time_zore);
                    ToastUtil.getInstance().show(tip);
                }
            }
        }
    }
}
