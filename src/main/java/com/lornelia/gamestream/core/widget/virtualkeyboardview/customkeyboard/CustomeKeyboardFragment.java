/*
 * Shows a paged, two-column grid of keyboard configs and reports the item the user picks. Loading
 * goes through the presenter created in onCreate, which calls back setData, loadMoreFail,
 * showLoading, hideLoading and refreshSelected. The page counter is shared between calls: getData
 * with isRefresh resets it to 1 and remembers the query, setData replaces or appends rows and then
 * advances it, and loadMore repeats the remembered query for the next page. Selections are posted
 * on EventBus as one reused KeyboardMainSelected object, which is posted again whenever the
 * fragment becomes visible.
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
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.presenter.CustomKeyboardFragmentP;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyboardLoadMoreView;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.messagebean.KeyboardMainSelected;

import java.util.List;

public class CustomeKeyboardFragment extends Fragment implements Constract.ICustomKeyboardFtView {

    /**
     * Inflated once and kept, so the same view and adapter survive when the fragment's view is
     * recreated.
     */
    private View contentView;
    private RecyclerView mRecyclerView;
    private VirtualKeyboardMainAdapter mainRvAdapter;
    private KeyboardMainSelected mSelected;
    private View mLoading;
    private CustomKeyboardFragmentP mPresenter;
    /**
     * Used both to set up the load-more footer and to decide whether a returned page was full.
     */
    private final int PAGE_SIZE = 8;
    /**
     * Number of the next page to request. Example: a refresh sets 1, the first setData fills the
     * list and moves it to 2, and the next loadMore asks for page 2.
     */
    private int page = 1;
    /**
     * Saved only on refresh so that loadMore can repeat the same classify and search query.
     */
    private String curClassifyName;
    private String curKeyboardName;

    public static CustomeKeyboardFragment newInstance() {

        Bundle args = new Bundle();

        CustomeKeyboardFragment fragment = new CustomeKeyboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before any view exists; getData and onDestroy both depend on this presenter.
        mPresenter = new CustomKeyboardFragmentP(getContext(), this);
        mPresenter.onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call. Later calls detach the cached view from its old parent
        // first, because a View can have only one parent and adding it again would throw.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dl_virtual_keyboard_recyclerview, container, false);
            init(contentView);
        } else {
            ViewGroup viewgroup = (ViewGroup) contentView.getParent();
            if (viewgroup != null) {
                viewgroup.removeView(contentView);
            }
        }

        return contentView;
    }

    private void init(View view) {
        mLoading = view.findViewById(R.id.dl_virtual_keyboard_loading);
        initRecyclerAndAdapter();
        // Type -1 until the user clicks an item; setUserVisibleHint reposts this object, so
        // listeners get the -1 state before any selection.
        mSelected = new KeyboardMainSelected();
        mSelected.setType(-1);
    }

    private void initRecyclerAndAdapter() {
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.dl_virtual_keyboard_recycler);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.px5)));
        mainRvAdapter = new VirtualKeyboardMainAdapter();
        mainRvAdapter.setLovedDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_love));
        mainRvAdapter.setUnlovedDrawable(getResources().getDrawable(R.mipmap.dl_keyboard_unlove));
        mainRvAdapter.setLoadMoreView(new KeyboardLoadMoreView(), PAGE_SIZE);
        // Load-more requests from the adapter go to loadMore, which reuses the saved query and the
        // current page.
        mainRvAdapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);
        mainRvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (adapter instanceof VirtualKeyboardMainAdapter) {
                    ((VirtualKeyboardMainAdapter) adapter).setSelectedPosition(position);
                }
                // Mutates and posts the same instance every time, with type 4, the clicked item
                // and its index.
                mSelected.setType(4);
                mSelected.setObject(adapter.getItem(position));
                mSelected.setPosition(position);
                EventBus.getDefault().post(mSelected);
            }
        });
        mRecyclerView.setAdapter(mainRvAdapter);
    }

    /**
     * A refresh clears the list with setNewData(4, null) before the presenter is asked for page 1,
     * so stale rows never mix with new ones. Without isRefresh, the arguments are passed through
     * as they are and the saved query is left unchanged.
     */
    public void getData(String name, String searchKey, boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            curClassifyName = name ;
            curKeyboardName = searchKey ;
            mainRvAdapter.setNewData(4, null);
            mPresenter.getSearchData(name, searchKey, page, true);
        } else {
            mPresenter.getSearchData(name, searchKey, page, false);
        }
    }

    /**
     * Called by the presenter with one page of results. Page 1 replaces the list and clears the
     * highlight (-1). Later pages are appended, and a list of at least PAGE_SIZE items keeps
     * load-more open. For example, 5 items on page 3 ends it. The counter advances in both
     * branches, even for an empty or null list.
     */
    @Override
    public void setData(List<KeyboardConfigNew> list) {
        if (page == 1) {
            mainRvAdapter.setNewData(4, list);
            mainRvAdapter.setSelectedPosition(-1);
            mainRvAdapter.disableLoadMoreIfNotFullPage();
        } else {
            mainRvAdapter.addData(list);
            if (list != null && list.size() >= PAGE_SIZE) {
                mainRvAdapter.loadMoreComplete();
            } else {
                mainRvAdapter.loadMoreEnd();
            }
        }
        page++;
    }

    @Override
    public void loadMoreFail() {
        // Does nothing until initRecyclerAndAdapter has run during the first onCreateView.
        if (null != mainRvAdapter) {
            mainRvAdapter.loadMoreFail();
        }
    }

    @Override
    public void showLoading() {
        // Relies on mLoading, which is assigned in init during the first onCreateView.
        mLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public void refreshSelected(KeyboardConfigNew keyboardConfig) {
        if (keyboardConfig == null) {
            return;
        }
        if (mainRvAdapter.getData() == null || mainRvAdapter.getData().size() < 1) {
            return;
        }
        List list = BaseQuickAdapter.cast(mainRvAdapter.getData());
        for (int i = 0; i < list.size(); i++) {
            KeyboardConfigNew config = (KeyboardConfigNew) list.get(i);
            if (config.getKey_id() == keyboardConfig.getKey_id()) {
                if (config.getIs_like() != keyboardConfig.getIs_like()) {
                    config.setIs_like(keyboardConfig.getIs_like());
                    config.setZan_num(keyboardConfig.getZan_num());
                }
                if (config.getIs_collect() != keyboardConfig.getIs_collect()) {
                    config.setIs_collect(keyboardConfig.getIs_collect());
                }
                mainRvAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mSelected is null until the view is built, so nothing is posted before then.
        if (isVisibleToUser && mSelected != null) {
            EventBus.getDefault().post(mSelected);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    /**
     * Reuses the query saved by the last refresh, with page already advanced by setData.
     */
    public void loadMore() {
        getData(curClassifyName, curKeyboardName , false);
    }

}
