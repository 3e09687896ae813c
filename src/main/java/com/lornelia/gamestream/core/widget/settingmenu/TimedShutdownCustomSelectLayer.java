/*
 * Shows a custom shutdown-time picker with Cancel and OK actions and reports the choice as minutes
 * to one listener. Cancel hides this layer itself and reports 0, while OK reports the picker's
 * current minute value and leaves the layer visible. Clicks are dropped when no listener is set.
 */
package com.lornelia.gamestream.core.widget.settingmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.annotation.Nullable;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.NumberScrollPickerViewNew;

/**
 * 自定义定时时间选择
 */
public class TimedShutdownCustomSelectLayer extends LinearLayout implements View.OnClickListener {

    // 控件布局
    private TextView mTvActionCancel;
    private TextView mTvActionOk;
    private NumberScrollPickerViewNew mNumberScrollPickerView;

    // 回调监听
    private OnTimedShutdownCustomListener mListener;

    public TimedShutdownCustomSelectLayer(Context context) {
        super(context);
        init(context);
    }

    public TimedShutdownCustomSelectLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimedShutdownCustomSelectLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文对象
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dl_layout_timed_shutdown_custom, this);
        mTvActionCancel = (TextView) findViewById(R.id.tv_action_cancel);
        mTvActionOk = (TextView) findViewById(R.id.tv_action_ok);
        mNumberScrollPickerView = (NumberScrollPickerViewNew) findViewById(R.id.nspv_hung_up_time);
        mTvActionCancel.setOnClickListener(this);
        mTvActionOk.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Hides the layer before reporting, and a result of 0 marks the cancellation.
        if (v.equals(mTvActionCancel)) {
            setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onSelect(0);
            }
        } else if (v.equals(mTvActionOk)) {
            if(mListener != null) {
                // Visibility is not changed here, so hiding after OK is left to the listener.
                mListener.onSelect(mNumberScrollPickerView.getMinute());
            }
        }
    }

    /**
     * 设置监听回调
     *
     * @param listener 回调监听
     */
    public void setOnTimedShutdownCustomListener(OnTimedShutdownCustomListener listener) {
        mListener = listener;
    }

    /**
     * 定时关机回调监听
     */
    public interface OnTimedShutdownCustomListener {
        /**
         * Receives the chosen number of minutes, or 0 when the user cancels.
         */
        void onSelect(int time);
    }
}
