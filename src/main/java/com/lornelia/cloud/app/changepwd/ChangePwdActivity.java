/*
 * Lets the user set a new password for one phone number. The send-code button asks AccountRequests
 * for an SMS code, and the submit button sends phone, code and new password through
 * AccountRequests.changePassword. The caller supplies the title and phone through launchForResult;
 * initView reads the phone once and reuses it for both requests. Both inputs are trimmed and must
 * be non-empty before any request is made. On failure the server message is toasted and the screen
 * stays open for another try.
 */
package com.lornelia.cloud.app.changepwd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.AccountRequests;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.SpUtil;

/**
 * Sets a new password for the bound phone, proved by an SMS code. On success the new password is
 * kept for the next automatic sign-in and returned as RESULT_PASSWORD with "password".
 */
public class ChangePwdActivity extends BaseAcitivity implements View.OnClickListener {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_PASSWORD = "password";
    /**
     * A custom result code rather than RESULT_OK, so the caller must test for 21 in
     * onActivityResult before reading EXTRA_PASSWORD.
     */
    public static final int RESULT_PASSWORD = 21;

    private String mPhone;
    private EditText mCode;
    private EditText mPassword;

    /**
     * requestCode comes back unchanged in the caller's onActivityResult, alongside RESULT_PASSWORD
     * on success.
     */
    public static void launchForResult(Activity activity, String title, String phone, int requestCode) {
        Intent intent = new Intent(activity, ChangePwdActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_PHONE, phone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // Null if the screen was started without EXTRA_PHONE; it is passed as is to both requests.
        mPhone = getIntent().getStringExtra(EXTRA_PHONE);
        ((TextView) findViewById(R.id.change_pwd_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        ((TextView) findViewById(R.id.change_pwd_phone)).setText(mPhone);
        mCode = findViewById(R.id.change_pwd_code);
        mPassword = findViewById(R.id.change_pwd_new);
        findViewById(R.id.change_pwd_send_code).setOnClickListener(this);
        findViewById(R.id.change_pwd_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views get this listener, so anything other than the send-code button is the
        // submit button.
        if (v.getId() == R.id.change_pwd_send_code) {
            AccountRequests.sendSmsCode(mPhone, new LoginMode.SimpleResultCallback() {
                @Override
                public void onResult(boolean isSuccess, SimpleResult sr, String msg) {
                    // The reply message is shown for both success and failure. No countdown or
                    // retry limit is applied here.
                    showToast(msg);
                }
            });
            return;
        }
        String code = mCode.getText().toString().trim();
        // Declared final because the callback stores it after the request returns.
        final String password = mPassword.getText().toString().trim();
        // The code is checked first, so with both fields empty only the code message appears.
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.newui_login_empty_code));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.newui_login_empty_password));
            return;
        }
        showLoading(null);
        AccountRequests.changePassword(mPhone, code, password, new LoginMode.SimpleResultCallback() {
            @Override
            public void onResult(boolean isSuccess, SimpleResult sr, String msg) {
                hideLoading();
                if (!isSuccess) {
                    showToast(msg);
                    return;
                }
                // Written under the same "UserPsw" key that HomePresenter.autoLogin and
                // loadUserData read.
                SpUtil.put(ChangePwdActivity.this, "UserPsw", password);
                setResult(RESULT_PASSWORD, new Intent().putExtra(EXTRA_PASSWORD, password));
                finish();
            }
        });
    }
}
