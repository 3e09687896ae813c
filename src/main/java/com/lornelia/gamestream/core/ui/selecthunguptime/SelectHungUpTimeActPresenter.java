/*
 * Lets the user pick a shutdown time for an account. On create it builds a RecyclerView of options
 * from the dl_hung_up_time array, fetches the current setting with SiteApi.getTimeOff, and marks
 * that option. Tapping a preset, or confirming a custom minute count in the dialog, sends
 * SiteApi.setTimeOff, and for that request the list is redrawn only after the server reports
 * success. mDatas is one list shared by the adapter and the selection logic, rebuilt in place by
 * getSelectHungUpTimeDatas. mLastSelected, mCustomMinutes and mRequestValule carry the selection
 * between a click and its async reply, and onDestory cancels pending requests.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lornelia.base.BasePresenter;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.adapter.SelectHungUpTimeAdapter;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.io.selecthunguptime.SelectHungUpTimeBean;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;
import com.lornelia.gamestream.core.ui.dialog.SelectCustomHungUpTimeDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.CustomRecyclerViewDivider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectHungUpTimeActPresenter implements BasePresenter {

    /**
     * Refilled in place by getSelectHungUpTimeDatas; its last entry is the custom option, so
     * size()-1 is used as the custom index throughout.
     */
    private List<SelectHungUpTimeBean> mDatas;
    private SelectHungUpTimeAdapter mAdapter;
    private SelectCustomHungUpTimeDialog mDialog;
    /**
     * Index of the last preset row chosen or returned by the server; the list is rebuilt from it
     * whenever the value sent is 0.
     */
    private int mLastSelected = 0;
    private final SelectHungUpTimeActivity mActivity;
    private final ISelectHungUpTimeActView mIView;
    /**
     * Custom minutes last confirmed or loaded; given to the dialog as its start value and reset to
     * 0 when a preset is chosen.
     */
    private int mCustomMinutes = 0;
    private String userName;
    private OnGetTimeOffListener mOnGetTimeOffListener;
    private OnSetTimeOffListener mOnSetTimeOffListerner;
    /**
     * Value of the set request in flight, read by the success callback to redraw: 0 means a preset
     * row, non-zero a custom minute count.
     */
    private int mRequestValule;

    SelectHungUpTimeActPresenter(SelectHungUpTimeActivity activity, ISelectHungUpTimeActView iView) {
        this.mActivity = activity;
        this.mIView = iView;
        mDatas = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mIView.initToobar();
        mAdapter = new SelectHungUpTimeAdapter(mActivity, mIView.getRV(),
                new SelectHungUpTimeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // While mDatas is still empty, size()-1 is -1, so neither branch matches
                        // and taps before the first load do nothing.
                        if (position == mDatas.size() - 1) {
                            //自定义
                            if (mDialog == null) {
                                mDialog = new SelectCustomHungUpTimeDialog();
                            }
                            mDialog.showSelectCHUTDialog(mActivity.getSupportFragmentManager(),
                                    mCustomMinutes, new SelectCustomHungUpTimeDialog.OnSelectTimeListener() {
                                        @Override
                                        public void onValue(boolean isCanel, int value) {
                                            // mCustomMinutes is assigned after this call, so
                                            // upDateCustomHungUpTime sees the new value only
                                            // through its argument; the value is stored even when
                                            // the dialog reports a cancel.
                                            upDateCustomHungUpTime(isCanel, value);
                                            mCustomMinutes = value;
                                        }
                                    });
                            //埋点变更
                            Map<String, Object> stringObjectMap = new HashMap<>(1);
                            stringObjectMap.put("timed_shutdown_result", "5");
                            DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "setting_timed_shutdown", stringObjectMap);
                        } else if (position < mDatas.size() - 1) {//选择其他项后都要清空自定义的记录
                            mCustomMinutes = 0;
                            mLastSelected = position;
                            upDateCustomHungUpTime(false, 0);
                            //埋点变更
                            Map<String, Object> stringObjectMap = new HashMap<>(1);
                            stringObjectMap.put("timed_shutdown_result", (position + 1) + "");
                            DLAnalysisAgent.getInstance().AnalysysTrack(mActivity, "setting_timed_shutdown", stringObjectMap);
                        }
                    }
                }
        );
        mIView.getRV().addItemDecoration(new CustomRecyclerViewDivider(mActivity, LinearLayoutManager.VERTICAL, R.drawable.dl_shape_select_hung_up_divider));
        mIView.getRV().setLayoutManager(new LinearLayoutManager(mActivity));
        mIView.getRV().setAdapter(mAdapter);
        userName = mActivity.getIntent().getStringExtra(SelectHungUpTimeActivity.KEY_USER_NAME);
        // Get reply: a null or unsuccessful result shows an error page whose click retries the
        // fetch, and hideloading is called only on success.
        mOnGetTimeOffListener = new OnGetTimeOffListener() {
            @Override
            public void onGetTimeOffSuccess(GetTimeOffRes result) {
                if (null == result || !result.isSuccess()) {
                    mActivity.showError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestGetTimeOff();
                        }
                    });
                    return;
                }
                setData(result.getType(), result.getValue());
                // Type 4 is handled as the custom type: its value becomes the custom minutes and
                // mLastSelected is left unchanged; any other type becomes the selected preset
                // index.
                if (result.getType() == 4) {
                    mCustomMinutes = result.getValue();
                } else {
                    mLastSelected = result.getType();
                }
                mIView.hideloading();
            }

            @Override
            public void onGetTimeOffFailed(DLFailLog error) {
                DLException exception = DLException.getException(mActivity, error.getThrowable());
                // Types 1 and 2 get the network-error page and 3 and 4 the generic error page,
                // both retrying on click; other exception types show neither page.
                if (exception.getExceptionType() == 1 || exception.getExceptionType() == 2) {
                    mActivity.showNetError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestGetTimeOff();
                        }
                    });
                } else if (exception.getExceptionType() == 3 || exception.getExceptionType() == 4) {
                    mActivity.showError("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestGetTimeOff();
                        }
                    });
                }
            }
        };
        // Set reply: the list is redrawn with mRequestValule only on success and only while the
        // loading dialog exists; on failure the dialog shows the failure text and the list is left
        // as it was.
        mOnSetTimeOffListerner = new OnSetTimeOffListener() {
            @Override
            public void onSetTimeOffSuccess(SetTimeOffRes result) {
                if (null != result && result.isSuccess()) {
                //成功
                    if(mActivity.getLoadingDialog()!=null){
                        mActivity.getLoadingDialog().setContentText(mActivity.getString(R.string.dl_set_up_successfully));
                        mActivity.getLoadingDialog().changePromptType(0);
                        upDateUi(mRequestValule);
                    }
                } else {
                    //失败
                    if(mActivity.getLoadingDialog()!=null){
                        mActivity.getLoadingDialog().setContentText(mActivity.getString(R.string.dl_setup_failed));
                        mActivity.getLoadingDialog().changePromptType(0);
                    }
                }
            }

            @Override
            public void onSetTimeOffFaild(DLFailLog error) {
                //失败
                if(mActivity.getLoadingDialog()!=null){
                    mActivity.getLoadingDialog().setContentText(mActivity.getString(R.string.dl_setup_failed));
                    mActivity.getLoadingDialog().changePromptType(0);
                }
            }
        };
        requestGetTimeOff();
    }

    private void requestGetTimeOff() {
        // The loading state stays over the list until onGetTimeOffSuccess calls hideloading.
        mIView.showloading(null);
        SiteApi.getInstance().getTimeOff(userName, mOnGetTimeOffListener);
    }
    private void requestSetTimeOff(String type,String value) {
        // showLoadingDialog comes from BaseView; the set callbacks later change this dialog's text
        // and prompt type.
        mIView.showLoadingDialog(mActivity.getResources().getString(R.string.dl_loading));
        SiteApi.getInstance().setTimeOff(userName,type,value, mOnSetTimeOffListerner);
    }

    private void setData(int value,int custom){
        mAdapter.setData(getSelectHungUpTimeDatas(value,custom));
    }

    private void upDateCustomHungUpTime(boolean isCanel,int value){
        // A value of 0 means a preset, so the type sent is mLastSelected; otherwise it is the
        // custom index, e.g. 45 minutes with five rows sends type "4" and value "45".
        int selectedItem= value==0 ? mLastSelected:mDatas.size()-1;
        mRequestValule = value;
        // Confirming sends the request and waits for the reply to redraw; a cancel skips the
        // request and redraws immediately with the given value.
        if(!isCanel){//点击了设置
            requestSetTimeOff(String.valueOf(selectedItem), String.valueOf(value));
        }else {//点击了取消
            upDateUi(value);
        }
    }

    private void upDateUi(int value) {
        // A value of 0 rebuilds every row with mLastSelected marked; a custom value updates only
        // the last row's selected flag and tip through notifyItem.
        if (value == 0) {
            mAdapter.setData(getSelectHungUpTimeDatas(mLastSelected,0));
        } else {
            int selectedPos = mDatas.size() - 1;
            SelectHungUpTimeBean item = mDatas.get(selectedPos);
            item.setSelected(true);
            item.setTip(CommonUtils.getCustomTime(mActivity, value));
            mAdapter.notifyItem(mDatas.size() - 1, item);
        }
    }

    /**
     *
     * @param selectedItem 选择的下标
     * @return
     */
    private List<SelectHungUpTimeBean> getSelectHungUpTimeDatas(int selectedItem,int custom) {
        // mDatas itself is cleared and returned, so the adapter and this presenter share one list;
        // each row takes its text from dl_hung_up_time, only row 0 gets the default tip, and only
        // the row at selectedItem is marked.
        mDatas.clear();
        List<String> selectHungUpTimeContent = Arrays.asList(mActivity.getResources().getStringArray(R.array.dl_hung_up_time));;
        int size = selectHungUpTimeContent.size();
        for (int i = 0; i < size; i++) {
            SelectHungUpTimeBean item = new SelectHungUpTimeBean();
            item.setContent(selectHungUpTimeContent.get(i));
            if (i == 0) {
                item.setTip(mActivity.getResources().getString(R.string.dl_tip_default));
            } else {
                item.setTip("");
            }
            if (i == selectedItem) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            // The custom tip is set only when the last row is the selected one: with selectedItem
            // = size-1 and custom 30 its tip becomes CommonUtils.getCustomTime for 30; otherwise
            // custom is ignored.
            if (i == (size - 1) && i == selectedItem) {
                int customMinutes = custom;
                item.setTip(CommonUtils.getCustomTime(mActivity, customMinutes));
            }
            mDatas.add(item);
        }
        return mDatas;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {
        // Cancels any outstanding get and set requests by each listener's toString as the tag,
        // then drops the listeners.
        if (mOnGetTimeOffListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnGetTimeOffListener.toString());
            mOnGetTimeOffListener = null;
        }
        if (mOnSetTimeOffListerner != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnSetTimeOffListerner.toString());
            mOnSetTimeOffListerner = null;
        }
    }
}
