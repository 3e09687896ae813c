package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lornelia.cloud.R;

/**
 * Withdrawal of a share reward to a WeChat account: status 1 asks to bind WeChat first, status 2
 * shows the bound account and asks to confirm. No payout channel is in this build, so a
 * confirmed withdrawal reports failure.
 */
public class WithdrawDialog {

    public interface WithdrawListener {
        void onResult(boolean isSuccess);
    }

    private final Activity mActivity;
    private WithdrawListener mListener;
    private String mNickName;
    private int mStatus = 1;

    public WithdrawDialog(Activity activity) {
        mActivity = activity;
    }

    public void setListener(WithdrawListener listener) {
        mListener = listener;
    }

    public void setInfo(String nickName, String headImgUrl, String unionid) {
        mNickName = nickName;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public void show(View anchor) {
        if (mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        if (mStatus == 1) {
            builder.setMessage(R.string.newui_withdraw_bind).setPositiveButton(R.string.newui_ok, null);
        } else {
            builder.setMessage(mActivity.getString(R.string.newui_withdraw_confirm, mNickName))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.newui_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mListener != null) {
                                mListener.onResult(false);
                            }
                        }
                    });
        }
        builder.show();
    }
}
