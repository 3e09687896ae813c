package com.lornelia.gamestream.core.ui.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.NumberScrollPickerViewNew;

/**
 * 自定义挂机（定时关机）时长：底部弹出小时、分钟两个滚轮，确定回调所选分钟数，取消回调打开时的分钟数。
 */
public class SelectCustomHungUpTimeDialog extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "SelectCustomHungUpTimeDialog";

    private TextView mTvActionCancel;
    private TextView mTvActionOk;
    private NumberScrollPickerViewNew mPickerView;
    private OnSelectTimeListener mListener;
    private int mMinutes;

    public SelectCustomHungUpTimeDialog() {
    }

    /**
     * 显示对话框；已在显示时不重复添加。
     *
     * @param minutes 打开时的分钟数（取消时原样回调）
     */
    public void showSelectCHUTDialog(FragmentManager manager, int minutes, OnSelectTimeListener listener) {
        mMinutes = minutes;
        mListener = listener;
        if (isAdded() || manager.findFragmentByTag(TAG) != null) {
            return;
        }
        manager.beginTransaction().add(this, TAG).commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dl_layout_timed_shutdown_custom, container, false);
        mTvActionCancel = (TextView) view.findViewById(R.id.tv_action_cancel);
        mTvActionOk = (TextView) view.findViewById(R.id.tv_action_ok);
        mPickerView = (NumberScrollPickerViewNew) view.findViewById(R.id.nspv_hung_up_time);
        mPickerView.startNumberScorllPickerView(mMinutes / 60, mMinutes % 60);
        mTvActionCancel.setOnClickListener(this);
        mTvActionOk.setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvActionOk) {
            if (mListener != null) {
                mListener.onValue(false, mPickerView.getMinute());
            }
        } else if (v == mTvActionCancel) {
            if (mListener != null) {
                mListener.onValue(true, mMinutes);
            }
        }
        dismissAllowingStateLoss();
    }

    public interface OnSelectTimeListener {
        void onValue(boolean isCancel, int minutes);
    }
}
