/*
 * Lists the user's own keyboards (type 1) or collected keyboards (type 2) in a two-column grid
 * with paging, and broadcasts the selection on the EventBus default bus. getData picks the
 * presenter call by mType and resets paging for a request that is not load-more; the presenter
 * answers through setData, refreshSelected, loadMoreFail and the loading callbacks. The page field
 * is shared by requests and responses: setData reads it to choose between replacing and appending,
 * then advances it. The selection lives in one KeyboardMainSelected object that is reposted when
 * the tab becomes visible and may be refreshed when a page arrives.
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

import org.greenrobot.eventbus.EventBus;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.SpaceItemDecoration;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapter.VirtualKeyboardMainAdapter;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.base.Constract;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.ConfigMineFragmentP;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyboardLoadMoreView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyboardMainSelected;

import java.util.List;

/**
 * 我的自定义与收藏
 */
public class ConfigMineFragment extends Fragment implements Constract.IConfigMineFtView {

    private View contentView;
    private static final String ARGUMENT_TYPE = "type";
    private ConfigMineFragmentP mPresenter;
    private RecyclerView mRecyclerView;
    private VirtualKeyboardMainAdapter mainRvAdapter;
    private int mType;// 类型分页数
    private View mLoading;
    private KeyboardMainSelected mSelected;
    /**
     * Serves both as the load-more threshold given to the adapter and as the size at which a later
     * page counts as full.
     */
    private final int PAGE_SIZE=8;
    /**
     * The next page to request; it starts at 1 and setData advances it after every response.
     */
    private int page=1;//网络请求分页
    public static ConfigMineFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(ARGUMENT_TYPE, type);
        ConfigMineFragment fragment = new ConfigMineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        mPresenter = new ConfigMineFragmentP(getContext(), this);
        mPresenter.onCreate();
        mLoading = contentView.findViewById(R.id.dl_virtual_keyboard_loading);
        initRecyclerAndAdapter();
        mSelected =new KeyboardMainSelected();
    }

    private void initRecyclerAndAdapter() {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.dl_virtual_keyboard_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration( new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        mainRvAdapter = new VirtualKeyboardMainAdapter();
        mainRvAdapter.setLovedDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
        mainRvAdapter.setUnlovedDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
        mainRvAdapter.setLoadMoreView(new KeyboardLoadMoreView(),PAGE_SIZE);
        mainRvAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        },mRecyclerView);
        mainRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped position in the adapter, then fills the shared selection with
                // this tab's type, item and position before posting it.
                if(adapter instanceof VirtualKeyboardMainAdapter){
                    ((VirtualKeyboardMainAdapter)adapter).setSelectedPosition(position);
                }
                mSelected.setType(mType);
                mSelected.setObject(adapter.getItem(position));
                mSelected.setPosition(position);
                EventBus.getDefault().post(mSelected);
            }
        });
        mRecyclerView.setAdapter(mainRvAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible after its view exists, it reloads from page 1 and
        // reposts the current selection so listeners see this tab's choice.
        if (isVisibleToUser&&contentView!=null) {
            getData(false);
        }
        if (isVisibleToUser) {
            if(mSelected!=null){
                EventBus.getDefault().post(mSelected);
            }
        }
    }

    public void getData(boolean isLoadMore) {
        // A request that is not load-more resets to page 1, and page 1 is flagged as a refresh,
        // e.g. after two loaded pages page is 3, and getData(false) requests page 1 with isRefresh
        // true.
        if(!isLoadMore){
            page=1;
        }
        boolean isRefresh=false;
        if(page==1){
            isRefresh=true;
        }
        // Types other than 1 and 2 request nothing.
        if(mType==1){
            mPresenter.getMyKeyboards(page,isRefresh);
        }
        else if(mType==2){
            mPresenter.getCollectKeyboards(page,isRefresh);
        }
    }

    @Override
    public void setData(List<KeyboardConfigNew> r) {
        // page still holds the requested page here because it is advanced only at the end; page 1
        // replaces the list and disables load-more when the first response does not fill the
        // screen.
        if(page==1){
            mainRvAdapter.setNewData(mType,r);
            mainRvAdapter.disableLoadMoreIfNotFullPage();
        }
        else {
            mainRvAdapter.addData(r);
            // A later page with at least PAGE_SIZE items keeps load-more on, while fewer items or
            // null end it, e.g. 8 items complete the load and 5 items end it.
            if(r!=null&&r.size()>=PAGE_SIZE){
                mainRvAdapter.loadMoreComplete();
            }
            else {
                mainRvAdapter.loadMoreEnd();
            }
        }
        page++;
        // After a non-empty response, if the selection has a type other than -1 and its position
        // is still inside the data, the selection takes the item now at that position and is
        // posted again.
        if(r!=null&&r.size()>0&&mSelected!=null&&mSelected.getType()!=-1&&mainRvAdapter.getData().size()>mSelected.getPosition()){
            mSelected.setObject(mainRvAdapter.getData().get(mSelected.getPosition()));
            EventBus.getDefault().post(mSelected);
        }
    }

    @Override
    public void refreshSelected(KeyboardConfigNew kcn) {
        if(kcn==null){
            return;
        }
        if(mainRvAdapter.getData()!=null&&mainRvAdapter.getData().size()>0){
            List<KeyboardConfigNew> keyboardConfigNews=BaseQuickAdapter.cast(mainRvAdapter.getData());
            // Searches by key_id and stops at the first match.
            for(int i=0;i<keyboardConfigNews.size();i++){
                KeyboardConfigNew kt=keyboardConfigNews.get(i);
                if(kt.getKey_id()==kcn.getKey_id()){
                    // In the collected tab, an update reporting is_collect 0 that matches the
                    // stored entry removes it, notifies the removal at its index and posts the
                    // selection with type -1; any other match is only redrawn.
                    if(mType ==2){
                        if(kt.getIs_collect()==kcn.getIs_collect()&&kcn.getIs_collect()==0){
                            keyboardConfigNews.remove(kt);
                            mainRvAdapter.notifyItemRemoved(i);
                            mSelected.setType(-1);
                            EventBus.getDefault().post(mSelected);
                            return;
                        }
                    }
                    mainRvAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void loadMoreFail() {
        // The null check covers a failure reported before onCreateView has built the adapter.
        if(mainRvAdapter!=null){
            mainRvAdapter.loadMoreFail();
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
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    public void loadMore() {
        // Load-more keeps the current page, which setData advanced after the previous response.
        getData(true);
    }
}
