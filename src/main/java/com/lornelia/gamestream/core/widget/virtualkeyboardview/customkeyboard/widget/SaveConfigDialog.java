/*
 * Dialog that lets the user name a keyboard layout, pick a category, and either save it privately
 * or upload it publicly, while listing the user's own layouts page by page. A SaveConfigDlgP
 * presenter fetches categories and list pages and reports back through the view methods here
 * (setClassifyData, setMyConfigData, loadMoreFail, showLoading, hideLoading, showToast). Each
 * show() reloads the list from page 1, and each delivered page advances the page counter. Tapping
 * a row makes it the target of an "edit" and copies its name and category into the inputs;
 * deleting a row clears that target. Save and upload check the inputs, choose "add" or "edit", and
 * pass everything to OnSaveConfigListener; the dialog closes only when the caller reports success
 * through onSaveState.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.utils.GSCache;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.FastClickUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.OnSaveStateListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SaveConfigClassifyAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SaveConfigMyAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.SaveConfigDlgP;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

public class SaveConfigDialog extends Dialog implements View.OnClickListener,
        OnSaveStateListener,SaveConfigClassifyAdapter.OnSaveClassifyListener,
        Constract.ISaveConfigDlgView {
    /**
     * Page size for the layout list; a later page with fewer items than this ends load-more.
     */
    private final int PAGE_SIZE = 8;
    private OnSaveConfigListener mListener;
    private View mLoading;
    private TextView mClassify;
    private EditText mConfigName;
    private View mListBg;
    private ListView mClassifyList;

    /**
     * Layout the caller is currently editing, set through setEditKeyboard; null when none. It
     * decides whether saving over someone else's layout or uploading is allowed.
     */
    private KeyboardConfigNew editKeyboard;
    private SaveConfigClassifyAdapter mClassifyAdapter;
    private SaveConfigDlgP mPresenter;

    private RecyclerView mMyConfigList;
    private SaveConfigMyAdapter myConfigAdapter;
    /**
     * Row picked in the list: non-null makes save target that layout, null makes save create a new
     * one.
     */
    private KeyboardConfigNew selectedKeyboardConfig;

    private KeyboardConfigNew delKeyboardConfig;
    private String classifyEdtName;

    /**
     * The first show takes categories from the cache; later shows refetch only when the local
     * category list is empty.
     */
    private boolean isFirstShow = true;

    private List<ClassifyData> classifyDataList = new ArrayList<>();

    /**
     * Next page to request: reset to 1 by getData(true) and incremented in setMyConfigData after
     * every delivered page.
     */
    private int page = 1;

    /**
     * isPublic is 0 from the save button and 1 from the upload button; operateType is "add" or
     * "edit".
     */
    public interface OnSaveConfigListener {
        void saveConfig(KeyboardConfigNew keyboardConfig, String configName,
                        String classifyName, int isPublic, String operateType);
        void delConfig(KeyboardConfigNew keyboardConfig);
    }
    public SaveConfigDialog(@NonNull Context context,OnSaveConfigListener listener) {
        super(context, R.style.dl_style_base_dialog);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_save_gkeyboard_config);
        if (getWindow()!=null){
            getWindow().setWindowAnimations(R.style.dl_style_base_dialog);
        }
        // Runs after setContentView, because init looks up views from this layout.
        init();
    }

    private void init() {
        mPresenter = new SaveConfigDlgP(getContext(),this);
        mPresenter.onCreate();
        mClassify = (TextView) findViewById(R.id.dl_gkeyboard_save_classify_text);
        mConfigName = (EditText)findViewById(R.id.dl_gkeyboard_save_configname);
        mLoading = findViewById(R.id.dl_virtual_keyboard_loading);
        mClassifyList = (ListView) findViewById(R.id.dl_gkeyboard_save_classify_list);
        mListBg = findViewById(R.id.dl_gkeyboard_list_bg);
        findViewById(R.id.dl_gkeyboard_save_cancel).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_classify_layout).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_save).setOnClickListener(this);
        findViewById(R.id.dl_gkeyboard_save_upload).setOnClickListener(this);
        mListBg.setOnClickListener(this);

        mConfigName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than the changed range, so the filter always sees
                // the full name.
                String s1 = mConfigName.getText().toString();

                classifyEdtName = stringFilter(s1.trim());

                // Text is written back only when filtering changed it. setText fires this watcher
                // again, and this repeats until filtering leaves the text unchanged; for example,
                // "ab#" becomes "ab" and then stays.
                if (!s1.equals(classifyEdtName)) {

                    mConfigName.setText(classifyEdtName);

                    // 设置新的光标所在位置
                    mConfigName.setSelection(classifyEdtName.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //分类listview
        mClassifyAdapter = new SaveConfigClassifyAdapter(getContext(),this);
        mClassifyList.setAdapter(mClassifyAdapter);
        initRecyclerAndAdapter();
        // Cached categories are shown at once, and a fresh list is then requested from the
        // presenter.
        setClassifyData(GSCache.getClassifyData());
        mPresenter.getClassifyList();
    }

    private void initRecyclerAndAdapter() {
        mMyConfigList = (RecyclerView) findViewById(R.id.dl_gkeyboard_save_myconfig_list);
        mMyConfigList.setLayoutManager(new LinearLayoutManager(getContext()));

        myConfigAdapter = new SaveConfigMyAdapter();
        myConfigAdapter.setLoadMoreView(new KeyboardLoadMoreView(),PAGE_SIZE);
        myConfigAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mMyConfigList);
        myConfigAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //设置选中id
                myConfigAdapter.setSelectedPosition(position);
                if(!myConfigAdapter.getIsSelected()){
                    // 点击选中的显示名字
                    selectedKeyboardConfig = (KeyboardConfigNew) adapter.getItem(position);
                    mConfigName.setText (selectedKeyboardConfig.getKey_name());
                    mClassify.setText(selectedKeyboardConfig.getCate_name());

                }else{
                    selectedKeyboardConfig = null;
                    // Only the name is cleared; the category text keeps its last value.
                    mConfigName.setText("");
                }
            }
        });
        myConfigAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Deleting a row also drops any selection, so a following save cannot edit it. The
                // list itself is not changed here; the listener handles the removal.
                delKeyboardConfig = (KeyboardConfigNew) adapter.getItem(position);
                selectedKeyboardConfig = null;
                myConfigAdapter.setSelectedPosition(-1);
                mConfigName.setText("");
                mListener.delConfig(delKeyboardConfig);
            }
        });
        mMyConfigList.setAdapter(myConfigAdapter);

    }
    public void loadMore() {
        getData(false);
    }


    /**
     * With needClear true, the list restarts at page 1 and shows the spinner; otherwise the
     * current value of page is requested.
     */
    public void getData(boolean needClear) {
        if (needClear) { // 如果是加载初始数据，则重新设置分页页数
            page = 1;
            showLoading();
        }
        mPresenter.getMyKeyboardList(page);
    }

    /**
     * Anything that is not a KeyboardConfigNew, null included, clears the edit target.
     */
    public void setEditKeyboard(Object obj) {
        if(obj!=null&&obj instanceof KeyboardConfigNew){
            editKeyboard = (KeyboardConfigNew)obj;
        }else{
            editKeyboard = null;
        }
    }

    /**
     * 过滤文字和空格
     */
    public static String stringFilter(String str)throws PatternSyntaxException {
        if (str != null) {
            String regEx="[0-9a-zA-Z\\u4E00-\\u9FA5 ]+";
            //正则表达式，字母、UTF-8汉字、数字和（空格）都可以输入
            //验证是否为正则所设定的字符
            if(str.matches(regEx)){
                //合规
                return str;
            }
            if(str.length()>1){
                //去掉最后一个字符
                str = str.substring(0,str.length()-1);
                return str;
            }
        }
        //不合规
        str = "";
        return str;
    }
    @Override
    public void setClassifyData(List<ClassifyData> data) {
        // The local list is cleared even when data is null or empty; the adapter and the category
        // text are updated only for non-empty data.
        classifyDataList.clear();
        if(data!=null&&data.size()>0){
            // The first category becomes the default only when none is shown yet, so a category
            // the user already chose is kept.
            if("".equals(mClassify.getText().toString())){
                mClassify.setText(data.get(0).getCate_name());
            }
            classifyDataList.addAll(data);
            mClassifyAdapter.setDatas(data);
        }

    }

    @Override
    public void loadMoreFail() {
        if (myConfigAdapter != null) {
            myConfigAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void setMyConfigData(List<KeyboardConfigNew> data) {
        // Page 1 replaces the list; later pages are appended. A full page keeps load-more open and
        // a short one ends it: 8 items call loadMoreComplete, 5 call loadMoreEnd.
        if (page == 1) {
            myConfigAdapter.setLastSelectedChanged(false);
            myConfigAdapter.setNewData(data);
            myConfigAdapter.disableLoadMoreIfNotFullPage();
        } else {
            myConfigAdapter.addData(data);
            if (data != null && data.size() >= PAGE_SIZE) {
                myConfigAdapter.loadMoreComplete();
            }else{
                myConfigAdapter.loadMoreEnd();
            }
        }
        // Advances after every result, so the next loadMore asks for the following page.
        page++;
    }

    @Override
    public void show() {
        super.show();
        // The list is reloaded from page 1 on every show.
        getData(true);
        if(isFirstShow){
            isFirstShow = false;
            List<ClassifyData> classifyData = GSCache.getClassifyData();
            // 防止缓存数据为空
            if (null == classifyData || classifyData.size() == 0) {
                mPresenter.getClassifyList();
            }else{
                setClassifyData(GSCache.getClassifyData());
            }
        }else{
            if(classifyDataList.size()==0){
                mPresenter.getClassifyList();
            }
        }
        if(getWindow()!=null){
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Window sized to 78% of the screen in both directions, truncated; for example,
            // 1920×1080 gives 1497×842. It is applied after super.show(), once the window exists.
            attributes.width = (int)(getContext().getResources().getDisplayMetrics().widthPixels*0.78);
            attributes.height = (int)(getContext().getResources().getDisplayMetrics().heightPixels*0.78);
            getWindow().getDecorView().setPadding(0,0,0,0);
            getWindow().setAttributes(attributes);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The presenter is released when the dialog leaves the window.
        mPresenter.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are ignored.
        if(FastClickUtil.isFastClick()){
            return;
        }
        int id = v.getId();
        if (id == R.id.dl_gkeyboard_save_cancel) {
            dismiss();
        } else if (id == R.id.dl_gkeyboard_save_classify_layout) {
            mListBg.setVisibility(View.VISIBLE);
            mClassifyList.setVisibility(View.VISIBLE);
        } else if (id == R.id.dl_gkeyboard_save_save) {
            if (isInputEmpty()) {
                return;
            }
            // With no row selected, the save is an add. With a row selected, it starts as an edit
            // and the checks below may change it.
            String operateType = null == selectedKeyboardConfig ? "add" : "edit";
            //如果是编辑时
            if("edit".equals(operateType)){
                // An edit stays an edit when the current user or the author of editKeyboard wrote
                // the selected layout. With no editKeyboard, someone else's layout is saved as a
                // new copy. Otherwise the save is refused and the selection is cleared.
                if(Constant.dlUserName.equalsIgnoreCase(selectedKeyboardConfig.getAuthorname())){
                    operateType = "edit";
                }else if(editKeyboard!=null&&(editKeyboard.getAuthorname().equalsIgnoreCase(selectedKeyboardConfig.getAuthorname()))){
                    operateType = "edit";
                }else if(editKeyboard==null){
                    //选中的是他人的配置且当前未编辑配置时，另存为新配置
                    operateType = "add";
                }else{
                    ToastUtil.getInstance().show(getContext().getString(R.string.dl_keyboard_cover_tips));
                    //取消选中，允许选择其他配置
                    myConfigAdapter.setSelectedPosition(-1);
                    selectedKeyboardConfig = null;
                    mConfigName.setText("");
                    return;
                }
            }
            if(mListener!=null){
                mListener.saveConfig(selectedKeyboardConfig, mConfigName.getText().toString().trim(),
                        (mClassify.getText().toString().trim()),0,operateType);
                //日志分析：2保存键位
                Map<String,Object> logProos = new HashMap<String,Object>(1);
                logProos.put("setting_diykeyboard_result","2");
                DLAnalysisAgent.getInstance().AnalysysTrack(getContext(),"setting_diykeyboard_result",logProos);
            }

        } else if(id == R.id.dl_gkeyboard_save_upload){
            if (isInputEmpty()) {
                return;
            }
            // Upload is refused when the layout being edited was written by someone other than the
            // current user.
            if(null !=  editKeyboard && !editKeyboard.getAuthorname().equalsIgnoreCase(Constant.dlUserName)){
                //修改其他的才进行提示
                ToastUtil.getInstance().show(getContext().getString(R.string.dl_keyboard_not_allow_upload));
                return;
            }

            if(mListener != null){
                String operType = "add";
                // Upload edits only a selected layout that is already shared (is_share 1); a
                // selected private layout is uploaded as a new one.
                if(null != selectedKeyboardConfig && selectedKeyboardConfig.getIs_share()==1){
                    operType = "edit";
                }
                mListener.saveConfig(selectedKeyboardConfig, mConfigName.getText().toString().trim(),
                        (mClassify.getText().toString().trim()),1,operType);
                //日志分析：1公共键位
                Map<String,Object> logProos = new HashMap<String,Object>(1);
                logProos.put("setting_diykeyboard_result","1");
                DLAnalysisAgent.getInstance().AnalysysTrack(getContext(),"setting_diykeyboard_result",logProos);

            }
        }
        else if (id == R.id.dl_gkeyboard_list_bg) {
            // Tapping the backdrop closes the category dropdown.
            mListBg.setVisibility(View.GONE);
            mClassifyList.setVisibility(View.GONE);
        }
    }


    /**
     * The name is checked before the category, so at most one toast appears.
     */
    private boolean isInputEmpty() {
        if (TextUtils.isEmpty(mConfigName.getText())) {
            ToastUtil.getInstance()
                    .show(getContext().getString(R.string.
                            dl_keyboard_configname_not_null));
            return true;
        }
        if (TextUtils.isEmpty(mClassify.getText())) {
            ToastUtil.getInstance()
                    .show(getContext().getString(R.string.
                            dl_keyboard_classifyname_not_null));
            return true;
        }
        return false;
    }

    @Override
    public void onSaveState(boolean isSuccess) {
        if (isSuccess) {
            dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }

    /**
     * The caller gets this dialog as its OnSaveStateListener, so it can report the save result
     * back.
     */
    public OnSaveStateListener getOnSaveStateListener(){
        return this;
    }

    @Override
    public void onClassifyClicked(View view) {
        mListBg.setVisibility(View.GONE);
        mClassifyList.setVisibility(View.GONE);
        // The tapped view's tag is expected to hold its ClassifyData; views with no tag only close
        // the dropdown.
        Object obj = view.getTag();
        if(obj!=null){
            ClassifyData data = (ClassifyData)obj;
            mClassify.setText(data.getCate_name());
        }
    }
}
