/*
 * Debug screen for switching a fixed IP on or off and saving the address, both stored in
 * SPController under USE_FIXED_IP_KEY and FIXED_IP_KEY. initView restores the switch, its label,
 * the visibility of the input row and the saved address, then puts the cursor at the end. Toggling
 * the switch stores the flag at once and reloads the saved address. An address is stored only
 * through the save button after AppUtils.isValidIp accepts it, which then closes the screen. The
 * second button opens StreamSettingsActivity.
 */
package com.lornelia.cloud.app.debug;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.widget.switchbutton.SwitchButton;
import com.lornelia.cloud.R;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.core.common.AppUtils;
import com.lornelia.games.preferences.StreamSettingsActivity;

/**
 * Describe: 使用固定ip活动
 */
public class UseFixedIpActivity extends BaseAcitivity
        implements View.OnClickListener {

    /**
     * Both keys are public, so code outside this class can read the same stored flag and address.
     */
    public static final String USE_FIXED_IP_KEY = "key_use_fixed_ip";
    public static final String FIXED_IP_KEY = "key_fixed_ip";
    @BindView(R.id.sb_use_fixed_ip)
    SwitchButton mSbUseFixedIp;
    @BindView(R.id.tv_use_fixed_ip)
    TextView mTvSbUseFixedIp;
    @BindView(R.id.ll_use_fixed_ip)
    LinearLayout mLLUseFixedIp;
    @BindView(R.id.et_use_fixed_ip)
    EditText mEtUseFixedIp;
    @BindView(R.id.btn_use_fixed_ip)
    Button mBtnUseFixedIp;
    @BindView(R.id.btn_debug_connect)
    Button mBtnDebugConnect;

    public static void start(Context context) {
        Intent starter = new Intent(context, UseFixedIpActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_use_fixed_ip;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Falls back to off and an empty address when nothing has been saved yet.
        boolean useFixedIp = SPController.getInstance().getBooleanValue(USE_FIXED_IP_KEY, false);
        mSbUseFixedIp.setChecked(useFixedIp);
        mTvSbUseFixedIp.setText(getString(useFixedIp ? R.string.use_fixed_ip_open : R.string.use_fixed_ip_off));
        mLLUseFixedIp.setVisibility(useFixedIp ? View.VISIBLE : View.GONE);
        mEtUseFixedIp.setText(SPController.getInstance().getString(FIXED_IP_KEY, ""));
        mEtUseFixedIp.setSelection(mEtUseFixedIp.getText().toString().length());
        mSbUseFixedIp.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                mTvSbUseFixedIp.setText(getString(isChecked ? R.string.use_fixed_ip_open : R.string.use_fixed_ip_off));
                mLLUseFixedIp.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Reloads from storage instead of keeping the field's text, so anything typed but
                // not saved is replaced on every switch change.
                mEtUseFixedIp.setText(SPController.getInstance().getString(FIXED_IP_KEY, ""));
                SPController.getInstance().setBooleanValue(USE_FIXED_IP_KEY, isChecked);
                if (isChecked && !TextUtils.isEmpty(mEtUseFixedIp.getText())) {
                    // The length is taken after trim, but the field keeps the untrimmed stored
                    // text, so with trailing spaces the cursor lands before them.
                    mEtUseFixedIp.setSelection(mEtUseFixedIp.getText().toString().trim().length());
                }
            }
        });
        mBtnUseFixedIp.setOnClickListener(this);
        mBtnDebugConnect.setOnClickListener(this);
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mBtnUseFixedIp)) {
            // Empty text fails first, so isValidIp only sees non-empty input; on failure the
            // unknown host message shows and the screen stays open. The text is stored raw,
            // without trimming.
            if (!TextUtils.isEmpty(mEtUseFixedIp.getText()) && AppUtils.isValidIp(mEtUseFixedIp.getText().toString())) {
                showMessage(getString(R.string.set_ip_success));
                SPController.getInstance().setStringValue(FIXED_IP_KEY, mEtUseFixedIp.getText().toString());
                finish();
            } else {
                showMessage(getString(R.string.dl_addpc_unknown_host));
            }
        } else if (v.equals(mBtnDebugConnect)) {
            StreamSettingsActivity.start(this);
        }
    }

    private void showMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void retryLoad(int progress) {

    }
}
