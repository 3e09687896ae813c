/*
 * Edits the nickname passed in EXTRA_NICKNAME and sends the trimmed name through
 * AccountRequests.modifyNickname. On success it updates the cached UserInfo and finishes with
 * RESULT_NICKNAME, the new name carried in the same extra key. On failure the screen stays open
 * and shows the server's message.
 */
package com.lornelia.cloud.app.accountinfo.modifynickname;

import android.content.Intent;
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

/**
 * Edits the nickname (extra "nickname" holds the current one). When the server took the new
 * name the screen returns RESULT_NICKNAME with it in "nickname".
 */
public class ModifyNicknameActivity extends BaseAcitivity {

    public static final String EXTRA_NICKNAME = "nickname";
    /**
     * Callers must check for this code rather than RESULT_OK to pick up the new name.
     */
    public static final int RESULT_NICKNAME = 20;

    private EditText mInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_nickname;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mInput = findViewById(R.id.modify_nickname_input);
        String current = getIntent().getStringExtra(EXTRA_NICKNAME);
        if (current != null) {
            mInput.setText(current);
            // Puts the cursor after the current name so the user can type straight on.
            mInput.setSelection(current.length());
        }
        findViewById(R.id.modify_nickname_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The text is trimmed first, so a name of only spaces counts as empty and is rejected
        // before any request.
        final String nickname = mInput.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast(getString(R.string.newui_nickname_empty));
            return;
        }
        showLoading(null);
        AccountRequests.modifyNickname(this, nickname, new LoginMode.SimpleResultCallback() {
            @Override
            public void onResult(boolean isSuccess, SimpleResult sr, String msg) {
                hideLoading();
                if (!isSuccess) {
                    showToast(msg);
                    return;
                }
                // The cache is updated only when user info is present, but the result is returned
                // either way.
                UserInfo info = CacheHelper.getUserInfo();
                if (info != null) {
                    info.setNickname(nickname);
                    CacheHelper.saveUserInfo(info);
                }
                // The result intent carries the trimmed name that was sent, not the raw field
                // text.
                setResult(RESULT_NICKNAME, new Intent().putExtra(EXTRA_NICKNAME, nickname));
                finish();
            }
        });
    }
}
