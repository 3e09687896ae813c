/*
 * Shows a confirmation prompt that, once confirmed, asks the server through SiteApi to reset the
 * session for the stored cid and cType. While that call runs, the prompt switches to its loading
 * style. showSystemReset must run first, because it stores the ids and builds the result listener
 * that the confirm button hands to SiteApi. On success the dialog closes and the owning Activity
 * is finished; otherwise requestError turns the same dialog into a one-button message. Cancelling
 * or dismissing cancels the pending request by the listener's tag and drops the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnSystemResetSessionListener;
import com.lornelia.gamestream.core.io.sessionapp.SystemResetSessionRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * info : 系统提示框-云机系统还原
 */

public class SystemResetDialog extends PromptDialog {

    private String mCid;
    private String mCType;
    /**
     * Kept as an Activity rather than a plain Context so that a successful reset can finish the
     * screen that opened the dialog.
     */
    private Activity mActivity;

    /**
     * Rebuilt on each showSystemReset call and set to null by cancelNetworkReques; its toString()
     * value is the tag used to cancel the request.
     */
    private OnSystemResetSessionListener mOnSystemResetSessionListener;
    public SystemResetDialog(@NonNull Activity context) {
        super(context);
        mActivity = context;
    }

    /**
     * 显示系统还原提示框
     */
    public void showSystemReset(final String cid, final String cType, String tips) {
        this.mCid = cid;
        this.mCType = cType;
        // Has to run before the confirm click can fire, since that click passes this listener to
        // SiteApi.
        initNetworkRequsetListener();

        setTitleText( getContext().getResources().getString(R.string.dl_tip));
        setCancelable(true);
        setContentText(TextUtils.isEmpty(tips) ? getContext().getResources().getString(R.string.dl_tip_system_reset_logout_could_pc)
                : tips);
        showCancelButton(true);
        show();
        // 普通提示样式
        changePromptType(0);

        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                dismissWithAnimation();
            }
        });
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                // Blocks back-press cancelling while the reset request is in flight.
                setCancelable(false);
                SiteApi.getInstance().systemResetSession(mCid, mCType, mOnSystemResetSessionListener);
                setContentText(getContext().getResources().getString(R.string.dl_system_reseting));
                // 加载中样式
                changePromptType(5);

            }
        });
    }
    private void initNetworkRequsetListener() {
        mOnSystemResetSessionListener = new OnSystemResetSessionListener() {

            @Override
            public void onSystemResetSessionSuccess(SystemResetSessionRes data) {
                if (data!=null&&data.isSuccess()) {
                    dismissWithAnimation();
                    // Skips finish() when the Activity is already closing.
                    if (!mActivity.isFinishing()) {
                        mActivity.finish();
                    }
                } else {
                    // Falls back to the busy-server text when data is null or has an empty msg;
                    // otherwise the server's own msg is shown.
                    String errorMsg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
                    if(data!=null
                            &&!TextUtils.isEmpty(data.getMsg())){
                        errorMsg=data.getMsg();
                    }
                    requestError(errorMsg);
                }
            }

            @Override
            public void onSystemResetSessionFailed(DLFailLog data) {
                String errorMsg = DLException.getException(getContext(),data.getThrowable()).getExceptionMsg();
                requestError(errorMsg);
            }
        };
    }

    private void requestError(String errorMsg){
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
        }

        // Only the confirm button is left, and its listener is replaced to just close the dialog,
        // so pressing it again does not resend the reset.
        showCancelButton(false);
        setContentText(errorMsg);
        changePromptType(0);
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                dismissWithAnimation();
            }
        });
    }


    @Override
    public void cancel() {
        cancelNetworkReques();
        super.cancel();
    }
    @Override
    public void dismiss() {
        cancelNetworkReques();
        super.dismiss();
    }

    private void cancelNetworkReques() {
        if (mOnSystemResetSessionListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnSystemResetSessionListener.toString());
            mOnSystemResetSessionListener = null;
        }
    }

}
