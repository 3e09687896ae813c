package com.lornelia.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.lornelia.base.BaseView;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 串流模块界面的基类：onCreate 中依次 setContentView(getLayoutId())、findViews()、initViews()，
 * 并提供提示与加载框。
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    /** 打开界面时的切换动画方式 */
    public static final String KEY_TRANSITION_MODE = "com.lornelia.base.activity.KEY_TRANSITION_MODE";

    private PromptDialog mLoadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        setContentView(getLayoutId());
        findViews();
        initViews();
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void initViews();

    /**
     * 加载提示覆盖的视图；默认没有。
     */
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * 是否使用切换动画；默认不使用。
     */
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        if (toggleOverridePendingTransition()) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new PromptDialog(this);
        }
        mLoadingDialog.setNoTitle();
        mLoadingDialog.setContentText(msg);
        mLoadingDialog.changePromptType(PromptDialog.TYPE_PROGRESS);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public PromptDialog getLoadingDialog() {
        return mLoadingDialog;
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }
}
