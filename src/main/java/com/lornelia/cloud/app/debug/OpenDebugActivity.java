/*
 * Screen where a developer enters an activation code to enable debug logging. initView wires the
 * button and creates an ActivationPresenter, whose constructor calls back setPresenter to store
 * itself here. A click sends non-empty text to presenter.activate, or else shows a snackbar asking
 * for a code. onDestroy cancels any pending request, and the overridePendingTransition pairs give
 * the screen a vertical slide in and out.
 */
package com.lornelia.cloud.app.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.lornelia.base.widget.dlsnakbar.DLSnackbar;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;

/**
 * Describe: 打开开发者日志调试
 */
public class OpenDebugActivity extends BaseAcitivity
        implements View.OnClickListener, ActivationContract.View2 {

    private ActivationContract.Presenter presenter;
    @BindView(R.id.et_activation_code)
    EditText mEtActivationCode;
    @BindView(R.id.btn_open_debug)
    Button mBtnOpenDebug;

    public static void start(Context context) {
        Intent starter = new Intent(context, OpenDebugActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_debug;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applies the vertical enter animation as this screen opens.
        overridePendingTransition(R.anim.anim_vertical_enter, R.anim.anim_vertical_pop_exit);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this close uses the vertical exit animation instead of the
        // default one.
        overridePendingTransition(R.anim.anim_vertical_pop_enter, R.anim.anim_vertical_exit);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mBtnOpenDebug.setOnClickListener(this);
        // init presenter
        new ActivationPresenter(this).init();
    }

    @Override
    public void setPresenter(ActivationContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where no presenter was ever set.
        if (presenter != null) {
            presenter.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnOpenDebug)) {
            // Only an empty field counts as missing; text made of spaces is still sent, exactly as
            // typed.
            if (!TextUtils.isEmpty(mEtActivationCode.getText())) {
                presenter.activate(mEtActivationCode.getText().toString());
            } else {
                DLSnackbar.make(getWindow().getDecorView(), v.getResources().getString(R.string.please_enter_the_activation_code), -1)
                        .setPreDefinedStyle(2)
                        .show();
            }
        }
    }

    @Override
    public void retryLoad(int progress) {

    }
}
