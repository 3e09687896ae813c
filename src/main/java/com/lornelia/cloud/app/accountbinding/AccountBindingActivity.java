/*
 * Shows the phone number of the cached user, partly masked, and opens BindPhoneNumActivity to bind
 * or change it. onResume reads the cache again on each return, so a number saved on that screen
 * shows here at once.
 */
package com.lornelia.cloud.app.accountbinding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.bindphone.BindPhoneNumActivity;
import com.lornelia.cloud.bean.UserInfo;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.util.CacheHelper;

/**
 * What the account is bound to: the phone, with the way to bind or change it.
 */
public class AccountBindingActivity extends BaseAcitivity {

    private TextView mPhone;
    private Button mBind;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, AccountBindingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_binding;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mPhone = findViewById(R.id.account_binding_phone);
        mBind = findViewById(R.id.account_binding_phone_btn);
        mBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountBindingActivity.this, BindPhoneNumActivity.class));
            }
        });
    }

    /** Read again on each return, so a phone bound meanwhile shows. */
    @Override
    protected void onResume() {
        super.onResume();
        UserInfo info = CacheHelper.getUserInfo();
        String phone = info == null ? null : info.getPhone();
        // Only an 11-character number counts as bound; a null user, an empty phone or any other
        // length shows the unbound text.
        boolean bound = !TextUtils.isEmpty(phone) && phone.length() == 11;
        // Example: "12345678901" keeps substring(0, 3) = "123" and substring(7) = "8901" and shows
        // "123****8901".
        mPhone.setText(bound ? phone.substring(0, 3) + "****" + phone.substring(7) : getString(R.string.w18_binding_unbound));
        // The button says change when a number is bound and bind when none is.
        mBind.setText(bound ? R.string.w18_binding_change_phone : R.string.w18_binding_bind_phone);
    }
}
