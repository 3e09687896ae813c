/*
 * Shows a two-column grid of keyboard categories, with two fixed entries placed ahead of whatever
 * the presenter loads. The view is inflated and initialised once per fragment instance. init
 * creates ConfigListFragmentP, which calls back through setData, showLoding and hideLoading, and
 * the fragment forwards onDestroy to it. Tapping an item posts the shared KeyboardMainSelected
 * object on the EventBus default bus, and in type 0 it also records an analytics event.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornelia.base.components.AppInfo;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.ConfigListFragmentP;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyboardMainSelected;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigListFragment extends Fragment implements Constract.IConfigListFtView {

    private String TAG = "keyboard";
    private View contentView;
    private static final String ARGUMENT_TYPE = "type";
    private ConfigListFragmentP mPresenter;
    private RecyclerView mRecyclerView;
    private VirtualKeyboardMainAdapter mainRvAdapter;
    /**
     * Read from the "type" argument, staying 0 when no arguments were set; it is passed to the
     * adapter and decides whether clicks are tracked.
     */
    private int mType;// 类型分页数
    /**
     * Reused across setData calls: cleared and refilled each time, then handed to the adapter.
     */
    private List<ClassifyData> classifyDatas=new ArrayList<>();
    private View mLoading;
    /**
     * One instance is reused for every click, so each post carries the same object with its fields
     * overwritten.
     */
    private KeyboardMainSelected mSelected;
    public static ConfigListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TYPE, type);
        ConfigListFragment fragment = new ConfigListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the view inflated earlier and first detaches it from its previous parent, because
        // a view that still has a parent cannot be added to the new container; init therefore runs
        // only once per instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);
            init(contentView);
        } else {
            ViewGroup p = (ViewGroup) contentView.getParent();
            if (p != null) {
                p.removeView(contentView);
            }
        }
        return contentView;
    }

    private void init(View contentView) {
        if (getArguments() != null) {
            mType = getArguments().getInt(ARGUMENT_TYPE);
        }
        // The presenter must exist before the first getClassifyData call; this call passes true,
        // while later visibility changes pass false.
        mPresenter = new ConfigListFragmentP(getContext(), this);
        mPresenter.onCreate();
        mLoading = contentView.findViewById(R.id.dl_virtual_keyboard_loading);
        initRecyclerAndAdapter();
        mPresenter.getClassifyData(true);
        mSelected = new KeyboardMainSelected();
        // -1 is the value before any click; every click sets the type to 0.
        mSelected.setType(-1);
    }

    private void initRecyclerAndAdapter() {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.dl_virtual_keyboard_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration( new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        mainRvAdapter = new VirtualKeyboardMainAdapter();
        mainRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mSelected.setType(0);
                mSelected.setPosition(position);
                mSelected.setObject(adapter.getItem(position));
                EventBus.getDefault().post(mSelected);
                // Only in type 0 is the item cast to ClassifyData and tracked with its cate_id and
                // cate_name; a null item skips tracking.
                if(mType==0){
                    ClassifyData classifyData= (ClassifyData) adapter.getItem(position);
                    if(classifyData!=null){
                        Map<String, Object> map = new HashMap<>(1);
                        map.put("keyboard_type", classifyData.getCate_id()+"");
                        map.put("keyboard_type_name", classifyData.getCate_name());
                        DLAnalysisAgent.getInstance().AnalysysTrack(AppInfo.getContext(),"virturl_keyboard_list_selection", map);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mainRvAdapter);
        // Calling setData(null) shows the two fixed entries right away, before the presenter
        // returns anything.
        setData(null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // contentView is set in onCreateView together with mPresenter, so this check keeps a
        // visibility change that arrives before the view exists from using a null presenter.
        if (isVisibleToUser&&contentView!=null) {
            mPresenter.getClassifyData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void setData(List<ClassifyData> r) {
        // Returns early once the fragment has no context, since the fixed entries need it for
        // their string resources.
        if(getContext()==null){
            return;
        }
        classifyDatas.clear();
        ClassifyData office=new ClassifyData("-1",
                getContext().getString(R.string.dl_keyboard_office_keyboard),
                "11");
        classifyDatas.add(0,office);
        ClassifyData word=new ClassifyData("-2",
                getContext().getString(R.string.dl_keyboard_word_keyboard),
                "-1");
        // Both fixed entries are inserted at index 0, so the second one ends up first: the list is
        // now [word, office], and loaded items follow, e.g. three loaded categories give five
        // rows.
        classifyDatas.add(0,word);
        // A null or empty result leaves only the two fixed entries.
        if(r!=null&& !r.isEmpty()){
            classifyDatas.addAll(r);
        }
        mainRvAdapter.setNewData(mType,classifyDatas);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance().show(msg);
    }

    @Override
    public void showLoding() {
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

}
