/*
 * Shows the account-cancellation screen. Tapping the submit button opens a confirmation dialog,
 * and only that dialog's right-hand button sends the cancellation request through AccountApi. A
 * loading indicator covers the request, and its reply message is toasted whether it succeeded or
 * not. On success the button is disabled and relabelled, so the request is not offered again from
 * this screen. The pending call is kept so that onDestroy can cancel it if the screen closes
 * first.
 */
package com.lornelia.cloud.app.cancellationaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.lornelia.cloud.R;
import com.lornelia.cloud.api.account.AccountApi;
import com.lornelia.cloud.api.callback.ResultCallback;
import com.lornelia.cloud.core.base.BaseAcitivity;
import com.lornelia.cloud.wiget.dialog.HintDialog;

import retrofit2.Call;

/**
 * What cancelling the account means, and the request to cancel it (confirmed first). The server
 * keeps the request; the account goes after its waiting time.
 */
public class CancellationAccountActivity extends BaseAcitivity {

    private Button mSubmit;
    /**
     * The request in flight, or null if the user never confirmed; it is held only so onDestroy can
     * cancel it.
     */
    private Call mCall;

    /**
     * Starts the screen with no extras, since initView reads none.
     */
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, CancellationAccountActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancellation_account;
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mSubmit = findViewById(R.id.cancellation_account_submit);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        HintDialog dialog = new HintDialog(this);
        dialog.setMessage(getString(R.string.w18_cancellation_confirm));
        dialog.setButtons(getString(R.string.cancel), getString(R.string.w18_cancellation_submit));
        dialog.setOnHintClickListener(new HintDialog.OnHintClickListener() {
            @Override
            public void onHintClick(int type) {
                // Only the right-hand (submit) button sends the request; any other button type
                // does nothing here.
                if (type == HintDialog.BUTTON_RIGHT) {
                    submit();
                }
            }
        });
        dialog.show();
    }

    private void submit() {
        // Paired with the hideLoading at the start of the callback, so the indicator clears on
        // success and on failure alike.
        showLoading(null);
        mCall = new AccountApi().cancelAccount(new ResultCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                hideLoading();
                showToast(msg);
                if (success) {
                    // Disabled after success so a second request cannot be started from the same
                    // visit.
                    mSubmit.setEnabled(false);
                    mSubmit.setText(R.string.w18_cancellation_submitted);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when submit never ran, so the check avoids a NullPointerException on a plain back
        // press.
        if (mCall != null) {
            mCall.cancel();
        }
    }
}
