/*
 * A dialog fragment that lets the user pick an hour-and-minute duration on a scroll picker.
 * showSelectCHUTDialog must run first: it stores the starting minute count and the listener before
 * showing, and onCreateView seeds the picker from that count. Either button closes the dialog and
 * reports once to the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.NumberScrollPickerViewNew;

/**
 * 自定义定时关机时长：滚轮选择小时与分钟，确定或取消都回调当前的分钟数。
 */
public class SelectCustomHungUpTimeDialog extends DialogFragment {

    public interface OnSelectTimeListener {
        void onValue(boolean isCancel, int minutes);
    }

    private static final String TAG = "SelectCustomHungUpTimeDialog";

    private OnSelectTimeListener mListener;
    private int mMinutes;

    public SelectCustomHungUpTimeDialog() {
    }

    /**
     * Even when the dialog is already added, the new minute count and listener are still stored;
     * only the show call is skipped.
     */
    public void showSelectCHUTDialog(FragmentManager manager, int minutes, OnSelectTimeListener listener) {
        mMinutes = minutes;
        mListener = listener;
        if (!isAdded()) {
            show(manager, TAG);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dl_layout_timed_shutdown_custom, container, false);
        final NumberScrollPickerViewNew picker = (NumberScrollPickerViewNew) view.findViewById(R.id.nspv_hung_up_time);
        // Splits the stored total into hours and minutes, so 95 becomes 1 and 35.
        picker.startNumberScorllPickerView(mMinutes / 60, mMinutes % 60);
        view.findViewById(R.id.tv_action_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    // Cancel reports the starting minute count, not the picker's current position.
                    mListener.onValue(true, mMinutes);
                }
            }
        });
        view.findViewById(R.id.tv_action_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    // Only the confirm path reads the picker's value.
                    mListener.onValue(false, picker.getMinute());
                }
            }
        });
        return view;
    }
}
