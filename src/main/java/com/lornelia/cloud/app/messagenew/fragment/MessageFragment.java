/*
 * Fragment that shows a pull-to-refresh list of messages. onCreateView inflates the layout once
 * and caches it, binds the two views with ButterKnife, then calls initViews. initViews creates the
 * presenter, which registers itself through setPresenter before presenter.init() runs. It then
 * sets up the refresh layout and fills a MessageAdapter with six sample items. Later onCreateView
 * calls return the cached view after detaching it from its old parent.
 */
package com.lornelia.cloud.app.messagenew.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.messagenew.adapter.MessageAdapter;
import com.lornelia.cloud.app.messagenew.model.MessageItem;
import com.lornelia.cloud.core.base.BaseFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements MessageContract.MessagePresenterContract{

    /**
     * Assigned only through setPresenter, which the MessagePresenter constructor calls. It stays
     * null before that.
     */
    private MessageContract.MessageView presenter;
    /**
     * Cached for the fragment's lifetime, so views, bindings, presenter and adapter are created
     * only on the first onCreateView.
     */
    private View rootView;
    @BindView(R.id.recyclerview_message)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout_message)
    SmartRefreshLayout mSmartRefreshLayout;

    private MessageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView==null){
            rootView = inflater.inflate(R.layout.fragment_message_new, container, false);
            // Must run before initViews, which uses mSmartRefreshLayout and mRecyclerView.
            ButterKnife.bind(this, rootView);
            initViews();
        }else {
            // Reuse the cached view; detach it from its previous parent first
            ViewGroup vg = (ViewGroup) rootView.getParent();
            // A View can have only one parent, and adding a child that still has one throws
            // IllegalStateException.
            if (vg!=null){
                vg.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews() {
        // The instance is not kept here: its constructor calls setPresenter(this), which is what
        // makes presenter non-null for the next line.
        new MessagePresenter(this);
        presenter.init();
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ends the refresh right away without reloading anything.
                mSmartRefreshLayout.finishRefresh();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The Handler is bound to the calling thread's Looper, so finishLoadMore() runs on that thread
                // 3000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSmartRefreshLayout.finishLoadMore();
                    }
                }, 3000);
            }
        });

        // Rebound animation lasts 300 ms.
        mSmartRefreshLayout.setReboundDuration(300);
        // Load more is turned off, so only the refresh gesture is active. The delayed finish in
        // onLoadMore applies only if load more is enabled again.
        mSmartRefreshLayout.setEnableLoadMore(false);

        setupRecyclerView();
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MessageAdapter(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        // Sample entries
        List<MessageItem> items = new ArrayList<>();
        // Even indexes 0, 2 and 4 get the long content string and odd indexes 1, 3 and 5 the short
        // one. All six use time "1", read "1" and an empty extra.
        for (int i = 0; i < 6; i++) {
            MessageItem item;
            if (i%2==0){
                item = new MessageItem("标题文案内容","详细内容缩略文案详细内容缩略文案详细内容缩略文案详细内容缩略文案详细内容缩略文案详细内容缩略文案","1","1","");
            }else {
                item = new MessageItem("标题文案内容","详细内容缩略文案详细内容","1","1","");
            }
            items.add(item);
        }
        // The adapter keeps this list object and notifies the RecyclerView, which then binds six
        // rows.
        adapter.setItems(items);
    }

    @Override
    public void setPresenter(MessageContract.MessageView presenter) {
        this.presenter = presenter;
    }
}
