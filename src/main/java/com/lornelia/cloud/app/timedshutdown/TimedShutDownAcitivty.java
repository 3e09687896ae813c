/*
 * Shows the timed-shutdown choices as a list and saves the one the user taps. Ordinary rows are
 * saved at once; the last row opens a custom-time dialog, and its result is saved or, on cancel,
 * only drawn. The presenter built in initView registers itself with this screen, fetches the
 * current setting and calls back setTimeOptions, setCustomIndex and showCustomTime. All row state
 * lives in the timeOptions list, which buildTimeOptions refills and the click handler reads by
 * position.
 */
package com.lornelia.cloud.app.timedshutdown;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.analysys.AnalysysAgent;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.gamestream.core.adapter.SelectHungUpTimeAdapter;
import com.lornelia.gamestream.core.io.selecthunguptime.SelectHungUpTimeBean;
import com.lornelia.gamestream.core.ui.dialog.SelectCustomHungUpTimeDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.CustomRecyclerViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimedShutDownAcitivty extends BaseAcitivity implements TimedShutDownContract.View {

    public static final String KEY_USER_NAME = "com.lornelia.gamestream.core.ui.selecthunguptim.KEY_USER_NAME";
    /**
     * A tap on the custom row less than this many milliseconds after the last accepted one is
     * ignored, so a quick double tap opens one dialog.
     */
    private static final int CLICK_INTERVAL_MS = 500;

    @BindView(R.id.ll_loading_target)
    LinearLayout mTargetView;
    @BindView(R.id.rv_timed_shutdown)
    RecyclerView mRvTimedShutdown;
    private TimedShutDownContract.Presenter presenter;
    private SelectHungUpTimeAdapter adapter;
    /**
     * Shared with the adapter and refilled in place by buildTimeOptions; its last entry is handled
     * as the custom-time row by the click handler and by showSelectedTime.
     */
    private List<SelectHungUpTimeBean> timeOptions;

    /* 上一个选中的普通时间的索引，用来更新UI */
    private int selectedIndex = 0;
    /* 自定义的选中时间的索引，用来更新UI */
    private int customSelectedIndex = 0;
    private SelectCustomHungUpTimeDialog customDialog;
    private String userName;
    private long lastDialogClickTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The enter animation is set here and the matching exit animation in finish(), so opening
        // and closing use the paired animation resources.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    protected View getLoadingTargetView() {
        return mTargetView;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        timeOptions = new ArrayList<>();
        adapter = new SelectHungUpTimeAdapter(this, mRvTimedShutdown, new SelectHungUpTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The last row opens the dialog instead of saving; a position past it matches
                // neither branch and is ignored.
                if (position == timeOptions.size() - 1) {
                    //重复点击，弹出多个dialog解决方法。
                    if (customDialog == null) {
                        customDialog = new SelectCustomHungUpTimeDialog();
                    }
                    if (System.currentTimeMillis() - lastDialogClickTime < CLICK_INTERVAL_MS) {
                        return;
                    }
                    lastDialogClickTime = System.currentTimeMillis();
                    // customSelectedIndex gives the dialog the last custom value as its start. The
                    // callback saves the choice, or only redraws it on cancel, and then keeps the
                    // new value for the next opening.
                    customDialog.showSelectCHUTDialog(getSupportFragmentManager(),customSelectedIndex, new SelectCustomHungUpTimeDialog.OnSelectTimeListener() {
                        @Override
                        public void onValue(boolean isCancel,int value) {
                            saveSelectedTime(isCancel,value);
                            customSelectedIndex = value;
                        }
                    });
                } else if (position < timeOptions.size() - 1){
                    // An ordinary row clears the remembered custom value and records its position,
                    // so saveSelectedTime with value 0 sends this row.
                    customSelectedIndex = 0;
                    selectedIndex = position;
                    /* 如果选择的是普通时间，直接调用保存接口 */
                    saveSelectedTime(false,0);
                }
            }
        });
        mRvTimedShutdown.addItemDecoration(new CustomRecyclerViewDivider(TimedShutDownAcitivty.this,
                LinearLayoutManager.VERTICAL, R.drawable.dl_shape_select_hung_up_divider));
        mRvTimedShutdown.setLayoutManager(new LinearLayoutManager(this));
        mRvTimedShutdown.setAdapter(adapter);
        // The constructor calls setPresenter(this), which fills the presenter field used just
        // below; no other reference is kept here.
        new TimedShutDownPresenter(this);
        userName = getIntent().getStringExtra(KEY_USER_NAME);
        /* 首先获取设置的定时关机信息 */
        presenter.getTimeOff(userName);
        presenter.init();
    }

    /**
     * Tracks the choice for analytics, then sends it to the server or, when isCancel is true, only
     * updates the list. Value 0 means an ordinary row at selectedIndex; any other value means the
     * last row. Example with five rows: row 2 tracks "3" and sends "2" and "0", while custom value
     * 90 tracks "5" and sends "4" and "90".
     */
    private void saveSelectedTime(boolean isCancel,int value){
        // 选中的具体index:普通的index 或者自定义的index
        int specificSelectedIndex;
        if (value == 0) {
            specificSelectedIndex = selectedIndex;
        } else {
            specificSelectedIndex = timeOptions.size()-1;
        }
        Map<String, Object> param = new HashMap<>(1);
        param.put("timed_shutdown_result", specificSelectedIndex + 1 + "");
        AnalysysAgent.track(this, "timed_shutdown_result", param);

        if (!isCancel){
            presenter.setTimeOff(userName, String.valueOf(specificSelectedIndex), String.valueOf(value));
        }else{
            showSelectedTime(value);
        }
    }
    
    /**
     * With value 0 the whole list is rebuilt around selectedIndex. Otherwise only the last row is
     * marked selected, gets the formatted custom time as its tip and is refreshed through
     * notifyItem; other rows keep their flags.
     */
    private void showSelectedTime(int value){
        if (value == 0) {
            adapter.setData(buildTimeOptions(selectedIndex, 0));
        } else {
            int customPosition = timeOptions.size();
            SelectHungUpTimeBean customItemBean = timeOptions.get(customPosition - 1);
            customItemBean.setSelected(true);
            customItemBean.setTip(CommonUtils.getCustomTime(this, value));
            adapter.notifyItem(timeOptions.size() - 1,customItemBean);
        }
    }
    /**
     * Refills timeOptions from the dl_hung_up_time array and returns that same list. Row 0 gets
     * the default tip, only the row at selectedIndex is selected, and if that row is the last one
     * its tip becomes the formatted customTime. Example with five strings: selectedIndex 4 and
     * customTime 30 select row 4 with the custom tip; an index outside 0 to 4 selects nothing.
     */
    private List<SelectHungUpTimeBean> buildTimeOptions(int selectedIndex, int customTime) {
        timeOptions.clear();
        List<String> optionContents = Arrays.asList(getResources().getStringArray(R.array.dl_hung_up_time));
        for (int i = 0, size = optionContents.size(); i < size; i++) {
            SelectHungUpTimeBean timeBean = new SelectHungUpTimeBean();
            timeBean.setContent(optionContents.get(i));
            if (i == 0) {
                timeBean.setTip(getResources().getString(R.string.dl_tip_default));
            } else {
                timeBean.setTip("");
            }
            if (i == selectedIndex) {
                timeBean.setSelected(true);
            } else {
                timeBean.setSelected(false);
            }
            if (i == size - 1 && i == selectedIndex) {
                // 自定义
                timeBean.setTip(CommonUtils.getCustomTime(this, customTime));
            }

            timeOptions.add(timeBean);
        }
        return timeOptions;
    }

    public static void start(Context context, String userName) {
        Intent intent = new Intent(context, TimedShutDownAcitivty.class);
        intent.putExtra(KEY_USER_NAME, userName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_timed_shutdown;
    }

    @Override
    public void setTimeOptions(int specificSelectedIndex, int customTime) {
        adapter.setData(buildTimeOptions(specificSelectedIndex, customTime));
    }

    @Override
    public void setCustomIndex(int customIndex) {
        customSelectedIndex = customIndex;
    }

    @Override
    public void showCustomTime(int customTime) {
        showSelectedTime(customTime);
    }

    @Override
    public void onHideTip(int payPlatform) {

    }

    @Override
    public void setPresenter(TimedShutDownContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter cancels its pending requests by tag and drops its listeners.
        presenter.release();
    }
}
