/*
 * Two wheel pickers for a duration in hours and minutes, read back as a total number of minutes
 * through getMinute. The hour wheel lists "01" to "11" and the minute wheel "00" to "59", neither
 * scrolling cyclically. Selection listeners copy the chosen label into hour or minute, which
 * getMinute parses and combines.
 */
package com.lornelia.gamestream.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.base.widget.wheelview.adapter.ArrayWheelAdapter;
import com.lornelia.base.widget.wheelview.listener.OnItemSelectedListener;
import com.lornelia.gamestream.core.R;

import java.util.ArrayList;
import java.util.List;

public class NumberScrollPickerView extends LinearLayout {

    private View mContentView;
    private WheelView mWheelViewHour, mWheelViewMinute;
    private String hour, minute;
    List<String> mHoursList = new ArrayList<>();
    List<String> mMinuteList = new ArrayList<>();

    public NumberScrollPickerView(Context context) {
        this(context, null);
    }

    public NumberScrollPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberScrollPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContentView = inflate(context, R.layout.dl_layout_number_scroll_picker_view, this);
        findViews(mContentView);
        initViews();
    }

    private void findViews(View contentView) {
        mWheelViewHour = (WheelView) contentView.findViewById(R.id.wheelview_hour);
        mWheelViewMinute = (WheelView) contentView.findViewById(R.id.wheelview_minute);
    }

    /**
     * Makes the picker visible; the wheels keep whatever items were last selected.
     */
    public void startNumberScorllPickerView(int oriHour, int oriMinute) {
        this.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        for (int i = 1; i < 12; i++) {
            // Labels are zero-padded to two digits, e.g. 5 becomes "05".
            mHoursList.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
        }
        for (int i = 0; i < 60; i++) {
            mMinuteList.add(i < 10 ? "0" + String.valueOf(i) : String.valueOf(i));
        }
        ArrayWheelAdapter mHoursAdapter = new ArrayWheelAdapter(mHoursList);
        ArrayWheelAdapter mMinuteAdapter = new ArrayWheelAdapter(mMinuteList);

        mWheelViewHour.setCyclic(false);// 是否循环滚动
        mWheelViewMinute.setCyclic(false);// 是否循环滚动

        mWheelViewHour.setCurrentItem(0);// 初始化选择第0个小时
        mWheelViewMinute.setCurrentItem(0);// 初始化选择第0个分钟

        // These match item 0 of each list, so getMinute returns 60 before the user scrolls.
        hour = "1";
        minute = "0";

        mWheelViewHour.setAdapter(mHoursAdapter);
        mWheelViewMinute.setAdapter(mMinuteAdapter);
        mWheelViewHour.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The label, not the index, is stored, because getMinute parses the text.
                hour = mHoursList.get(index);
            }
        });
        mWheelViewMinute.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                minute = mMinuteList.get(index);
            }
        });
    }

    /**
     * 获取选中的分钟数
     */
    public int getMinute() {
        // Example: hour "02" and minute "30" give 2 * 60 + 30 = 150; parseInt accepts the leading
        // zero, and a null field counts as 0.
        int hourMinute = ((hour != null ? Integer.parseInt(hour) : 0) * 60)
                + (minute != null ? Integer.parseInt(minute) : 0);
        return hourMinute;
    }
}
