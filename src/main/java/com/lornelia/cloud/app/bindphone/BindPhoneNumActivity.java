/*
 * Binds a phone number, proved by an SMS code, to the account. One click handler serves both
 * buttons and checks the phone field first. The send button only requests a code and shows the
 * reply. Submit also needs a non-empty code, then calls AccountRequests.bindPhone. On success it
 * saves the phone under "UserPhone", updates the cached UserInfo and closes, so
 * AccountBindingActivity shows the new number when it resumes.
 */
package com.lornelia.cloud.app.bindphone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.AccountRequests;
import com.lornelia.cloud.bean.SimpleResult;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.mode.LoginMode;
import com.lornelia.cloud.util.CacheHelper;
import com.lornelia.cloud.util.SpUtil;

/**
 * Binds a phone number, proved by an SMS code, to the signed-in account.
 */
public class BindPhoneNumActivity extends BaseAcitivity implements View.OnClickListener {

    private EditText mPhone;
    private EditText mCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newui_bind_phone;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mPhone = findViewById(R.id.bind_phone_input);
        mCode = findViewById(R.id.bind_phone_code);
        findViewById(R.id.bind_phone_send_code).setOnClickListener(this);
        findViewById(R.id.bind_phone_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone is checked before the button is told apart, so sending a code with an empty
        // field shows the empty-phone toast.
        final String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.newui_login_empty_phone));
            return;
        }
        if (v.getId() == R.id.bind_phone_send_code) {
            AccountRequests.sendSmsCode(phone, new LoginMode.SimpleResultCallback() {
                @Override
                public void onResult(boolean isSuccess, SimpleResult sr, String msg) {
                    // The reply is shown whether or not the code was sent, and no loading dialog
                    // is used for this request.
                    showToast(msg);
                }
            });
            return;
        }
        String code = mCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.newui_login_empty_code));
            return;
        }
        showLoading(null);
        AccountRequests.bindPhone(this, phone, code, new LoginMode.SimpleResultCallback() {
            @Override
            public void onResult(boolean isSuccess, SimpleResult sr, String msg) {
                hideLoading();
                // The server's message is shown on success as well as on failure.
                showToast(msg);
                if (!isSuccess) {
                    return;
                }
                // The number is stored in the preferences and in the cached user info, each
                // updated separately.
                SpUtil.put(BindPhoneNumActivity.this, "UserPhone", phone);
                UserInfo info = CacheHelper.getUserInfo();
                if (info != null) {
                    info.setPhone(phone);
                    CacheHelper.saveUserInfo(info);
                }
                finish();
            }
        });
    }
}
