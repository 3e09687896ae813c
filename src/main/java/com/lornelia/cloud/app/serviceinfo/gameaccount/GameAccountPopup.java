/*
 * Shows a popup with a list of saved game accounts read through AccountAssistantUtils, plus an add
 * button that opens AccountAssistantActivity. A row tap first updates the adapter's selection,
 * then reports to the listener. The listener gets the tapped account, or null when that row is the
 * pending-delete row. refreshList must be called to load the data, apply the account set by
 * setSelectedAccount and size the list. getContentHeight depends on the height that refreshList
 * stores.
 */
package com.lornelia.cloud.app.serviceinfo.gameaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.accountassistant.AccountAssistantActivity;
import com.lornelia.cloud.app.accountassistant.util.AccountAssistantUtils;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.gamestream.core.bean.GameAccountInfo;

import java.util.List;

/**
 * @类描述：游戏账号选择弹框
 */
public class GameAccountPopup extends PopupWindow{

    private Context context;
    /**
     * 弹框ContentView
     */
    private View contentView;
    private LayoutInflater inflater;
    private TextView addButton;
    private RecyclerView recyclerView;
    /**
     * 游戏账号条目适配器
     */
    private GameAccountAdapter adapter;
    /**
     * 数据源
     */
    private List<GameAccountInfo> accountList;
    /**
     * 选中的条目
     */
    private GameAccountInfo selectedAccount;

    private OnAccountSelectListener listener;
    /**
     * 弹框底部那个阴影，列表最后一条item露一半是设置，阴影遮挡住半个条目
     */
    private View bottomTransView;
    /**
     * 根据条目数量决定弹框内容的高度大小
     */
    private int selectedHeight = 0;

    public GameAccountPopup(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    /**
     * 设置默认选中，如果账号列表里面没有当前选中的，则不进行任何选中操作
     *
     * @param accountInfo 选中条目
     */
    public void setSelectedAccount(GameAccountInfo accountInfo) {
        // Only stored here; the next refreshList selects the matching row and then clears this
        // field.
        this.selectedAccount = accountInfo;
    }

    private void initView() {
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView = inflater.inflate(R.layout.pop_serviceinfo_game_config, null);
        setContentView(contentView);
        addButton = contentView.findViewById(R.id.pop_serviceinfo_id_add);
        recyclerView = contentView.findViewById(R.id.pop_serviceinfo_id_recyclerview);
        bottomTransView = contentView.findViewById(R.id.pop_serviceinfo_id_bottom_trans);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AccountAssistantActivity.class));
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new GameAccountAdapter();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener2() {
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The selection changes before the listener check, so without a listener the tap
                // still updates the rows. When the tapped row is the pending-delete row, null is
                // reported, which reads as no account chosen.
                adapter.setSelectedPosition(i);
                if (listener == null) return;
                if (adapter.getPendingDeletePosition() == i) {
                    listener.onAccountSelected(null);
                } else {
                    listener.onAccountSelected((GameAccountInfo) baseQuickAdapter.getItem(i));
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list is at its bottom; the shade is
                // then hidden so the last row shows in full.
                if (!GameAccountPopup.this.recyclerView.canScrollVertically(1)) {
                    bottomTransView.setVisibility(View.GONE);
                } else {
                    bottomTransView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * 刷新账号列表
     */
    public void refreshList() {
        if (context == null) return;
        accountList = AccountAssistantUtils.getGameAccounts(context);
        if (adapter != null) {
            // A null or empty list resets the adapter, so old positions do not carry over to the
            // new data.
            if (accountList == null || accountList.size() == 0) {
                adapter.resetState();
            }
            adapter.setNewData(accountList);
            adapter.setEditMode(false);
            if (selectedAccount != null) {
                // Each match calls setSelectedPosition, so when several rows match, the last one
                // stays selected.
                for (int i = 0; i < accountList.size(); i++) {
                    if (selectedAccount.getGcode() == accountList.get(i).getGcode()) {
                        adapter.setSelectedPosition(i);
                    }
                }
                // Cleared so the preselection applies on one refresh only.
                selectedAccount = null;
            }
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // The height grows with the count up to three rows. For example, 2 accounts give 2 × px110
        // with no shade; 5 accounts give 3 × px110 + px20 with the bottom shade shown.
        if (accountList == null) {
            layoutParams.height = 0;
            bottomTransView.setVisibility(View.GONE);
        } else if (accountList.size() < 4) {
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px110) * accountList.size();
            bottomTransView.setVisibility(View.GONE);
        } else {
            layoutParams.height = context.getResources().getDimensionPixelOffset(R.dimen.px110) * 3 + context.getResources().getDimensionPixelOffset(R.dimen.px20);
            bottomTransView.setVisibility(View.VISIBLE);
        }
        selectedHeight = layoutParams.height;
        recyclerView.setLayoutParams(layoutParams);
    }

    public int getContentHeight() {
        // Adds one px110 row height to the list height stored by refreshList.
        return selectedHeight + context.getResources().getDimensionPixelOffset(R.dimen.px110);
    }

    /**
     * 刷新选中状态
     */
    public void clearSelection(){
        // Despite the name, this does not deselect anything: refreshSelection turns edit mode on
        // and rebinds the selected row.
        if (adapter != null){
            adapter.refreshSelection();
        }
    }

    public void setOnAccountSelectListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }


    /**
     * 用户点击回调接口
     */
    public interface OnAccountSelectListener {
        void onAccountSelected(GameAccountInfo accountInfo);
    }

}
