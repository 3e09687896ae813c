/*
 * Hosts the shutdown-time screen: it supplies the layout, looks up the title bar, loading
 * container and RecyclerView, and exposes them through ISelectHungUpTimeActView to
 * SelectHungUpTimeActPresenter, which loads and saves the data. The static launcher opens the
 * screen and puts in the intent the account name that the presenter reads.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.tools.OSTools;
import com.lornelia.gamestream.core.utils.SystemBarHelper;
import com.lornelia.gamestream.core.utils.ToastUtil;
import com.lornelia.gamestream.core.widget.DLTitleBar;

/**
 * 说明：挂机
 *
 */
public class SelectHungUpTimeActivity extends BaseActivity implements ISelectHungUpTimeActView {

    public static final String KEY_USER_NAME = "com.lornelia.gamestream.core.ui.selecthunguptim.KEY_USER_NAME";
    private RecyclerView mRvSelectHungUpTime;
    SelectHungUpTimeActPresenter mPresenter;

    private View mLoadingTarget;
    private DLTitleBar mTitlebar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, but its onCreate runs only afterwards
        // because it uses mTitlebar and the RecyclerView, which are set only in findViews.
        mPresenter = new SelectHungUpTimeActPresenter(SelectHungUpTimeActivity.this, this);
        super.onCreate(savedInstanceState);
        mPresenter.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // On MIUI 6+, Flyme 4+ or API levels above 22 the status bar gets dark mode and a
            // white tint; other KitKat-or-later devices get a grey tint without dark mode.
            if (OSTools.isMIUI6Later() || OSTools.isFlymeOS4Later() || Build.VERSION.SDK_INT > 22) {
                SystemBarHelper.setStatusBarDarkMode(this);
                SystemBarHelper.tintStatusBar(this, Color.parseColor("#FFFFFFFF"), 0f);
            } else {
                SystemBarHelper.tintStatusBar(this, Color.parseColor("#bbbbbb"), 0f);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected View getLoadingTargetView() {
        // The ll_loading_target container is returned to BaseActivity as the view for its loading
        // target.
        return mLoadingTarget;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_activity_select_hung_up_time;
    }

    @Override
    protected void findViews() {
        mLoadingTarget = findViewById(R.id.ll_loading_target);
        mTitlebar= (DLTitleBar) findViewById(R.id.titlebar);
        mTitlebar.setOnTitleBarClickListener(new DLTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View view, int area, String msg) {
                // Only title-bar area 2 is handled, and it acts as the back button.
                if (area == 2) {
                    onBackPressed();
                }
            }
        });
        mRvSelectHungUpTime = (RecyclerView) findViewById(R.id.rv_select_hung_up_time);
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return true;
    }

    @Override
    public void initToobar() {
        mTitlebar.setTitle(getString(R.string.dl_time_off));
    }

    @Override
    public RecyclerView getRV() {
        return mRvSelectHungUpTime;
    }

    public static void launchForSelectHUTActvity(@NonNull Activity activity, @NonNull String username) {
        // An empty or null username shows a toast and starts nothing, since the presenter sends it
        // with every get and set request.
        if(TextUtils.isEmpty(username)){
            ToastUtil.getInstance().show(activity.getResources().getString(R.string.dl_exception_missing_parameters));
            return;
        }
        Intent intent=new Intent(activity, SelectHungUpTimeActivity.class);
        // The transition mode goes under the base activity's extra key, next to the user name that
        // the presenter reads under KEY_USER_NAME.
        intent.putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE", 10)
                .putExtra(KEY_USER_NAME,username);
        activity.startActivity(intent);
    }
}
