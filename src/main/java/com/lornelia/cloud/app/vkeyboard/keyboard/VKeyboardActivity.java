/*
 * Screen listing the user's custom virtual keyboards, with a full-screen toggle, a background
 * picker and a button to add a keyboard. Data comes through KeyboardPresenter, which is created in
 * initView and registers itself via setPresenter. Every onResume reloads page 1; scrolling to the
 * end requests the next page through the adapter's load-more hook. showKeyboards decides between
 * replacing and appending by the current page, then advances it, so the page field tracks the next
 * page to fetch.
 */
package com.lornelia.cloud.app.vkeyboard.keyboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnClick;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.vkeyboard.VKeyboardEditActivity;
import com.lornelia.cloud.app.vkeyboard.adapter.MyKeyboardAdapter;
import com.lornelia.cloud.app.vkeyboard.bean.VkeyboardBgBean;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.view.SimpleItemView;
import com.lornelia.dlbaselib.adapter.BaseQuickAdapter;
import com.lornelia.dlbaselib.util.JsonUtil;
import com.lornelia.dlbaselib.util.LogUtil;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyboardConfigNew;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.KeyboardLoadMoreView;

import java.util.List;

/**
 * 自定义键盘列表
 */
public class VKeyboardActivity extends BaseAcitivity implements VKeyboardContract.View2 {

    private VKeyboardContract.Presenter presenter;
    @BindView(R.id.vkeyboardAct_id_keyboard_bg)
    SimpleItemView mKeyboardBg;
    @BindView(R.id.vkeyboardAct_id_full_screen_check)
    CheckBox mFullScreenChecked;
    @BindView(R.id.vkeyboardAct_id_recycler)
    RecyclerView mRecyclerView;
    private MyKeyboardAdapter adapter;
    /**
     * Persisted under key_diy_vkeyboard_full_screen and restored in initView.
     */
    private boolean fullScreen = false;//是否全屏显示键盘，默认不全屏
    private String imgUrl = "";
    /**
     * Used both as the load-more threshold and to detect the last page: fewer than 8 results ends
     * paging.
     */
    private final int pageSize = 8;// 每页加载8个自定义键盘
    /**
     * The next page to request; it advances only after a successful load, so a failed page is
     * retried.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vkeyboard;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // The presenter's constructor calls setPresenter on this activity, so presenter is set
        // before init returns.
        new KeyboardPresenter(this).init();
        fullScreen = (boolean) SpUtil.get(this, "key_diy_vkeyboard_full_screen", false);
        mFullScreenChecked.setChecked(fullScreen);


        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MyKeyboardAdapter();

        //上拉加载更多
        adapter.setLoadMoreView(new KeyboardLoadMoreView(), pageSize);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getSuspendAd();
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                KeyboardConfigNew item = (KeyboardConfigNew) adapter.getItem(position);
                LogUtil.log("BY000", "vkeyboard keyboard = " + JsonUtil.toJson(item));
                showEditHint(item);
            }
        });
        mRecyclerView.setAdapter(adapter);
        VkeyboardBgBean vkeyboardBgBean = CacheHelper.getVkeyboardBg();
        // A saved background with an empty image URL, such as the default black entry, shows the
        // default label instead of its name.
        if (vkeyboardBgBean != null && !TextUtils.isEmpty(vkeyboardBgBean.getImg_url())) {
            imgUrl = vkeyboardBgBean.getImg_url();
            showMessage(vkeyboardBgBean.getName());
        } else {
            showMessage(getResources().getString(R.string.vkeyboard_keyboard_default_blackbg));
        }
    }

    private void getSuspendAd() {
        requestKeyboards(true);
    }

    private void requestKeyboards(boolean isLoadMore) {
        // A fresh load resets to page 1, which also turns the loading dialog on.
        if (!isLoadMore) {
            page = 1;
        }
        // Only the first page shows the loading dialog; later pages rely on the adapter's
        // load-more footer.
        presenter.loadKeyboards(page, page == 1);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onHideTip(int position) {

    }

    @Override
    public void setPresenter(VKeyboardContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @OnClick(R.id.vkeyboardAct_id_full_screen_check)
    public void onFullScreenCheckClicked() {
        fullScreen = mFullScreenChecked.isChecked();
        SpUtil.put(VKeyboardActivity.this, "key_diy_vkeyboard_full_screen", fullScreen);
    }

    @OnClick(R.id.vkeyboardAct_id_keyboard_bg)
    public void onVkeyboardBgClicked() {
        presenter.selectBackground();
    }

    @OnClick(R.id.vkeyboardAct_id_add_keyboard)
    public void addKeyboardCliked() {
        VKeyboardEditActivity.start(this, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //重置为第一页
        page = 0;
        // Reloading on every resume picks up keyboards added or edited in VKeyboardEditActivity.
        requestKeyboards(false);
    }

    @Override
    public void showMessage(String msg) {
        mKeyboardBg.setTip(msg);
    }

    @Override
    public void showLoadMoreFail() {
        if (adapter != null) {
            adapter.loadMoreFail();
        }
    }

    @Override
    public void showKeyboards(List<KeyboardConfigNew> keyboards) {
        LogUtil.log("BY000", "keyboard list.size = " + keyboards.size());
        // Example: on resume page is 1, so the list is replaced and page becomes 2; the next
        // load-more fetches page 2 and appends; 8 results keeps paging, 5 results ends it, and
        // page becomes 3 either way.
        if (page == 1) {
            adapter.setNewData(keyboards);
            // Turns load-more off when the first page does not fill the screen, so it is not
            // triggered with nothing more to fetch.
            adapter.disableLoadMoreIfNotFullPage();
        } else {
            adapter.addData(keyboards);
            if (keyboards != null && keyboards.size() >= pageSize) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        }
        page++;
    }

    /**
     * 点击某个自定义键盘，然后编辑
     *
     * @param config
     */
    private void showEditHint(final KeyboardConfigNew config) {
        HintDialog dialog = new HintDialog(this);
        dialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onClick(final int type) {
                // Only button type 2 opens the editor with this config; any other button just
                // closes the hint.
                if (type == 2) {//编辑
                    LogUtil.log("BY000", "vkeyboard keyboard1 = " + JsonUtil.toJson(config));
                    VKeyboardEditActivity.start(VKeyboardActivity.this, config);
                }
            }
        });
        // The keyboard's name is appended to the prompt; a null config appends nothing.
        dialog.setMessage(getString(R.string.vkeyboard_is_eidt_keyboard) + (config == null ? "" : config.getKey_name()));
        dialog.show();
    }

}
