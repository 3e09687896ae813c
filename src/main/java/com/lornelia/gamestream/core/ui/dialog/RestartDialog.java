/*
 * Asks the user to restart the cloud desktop session and sends the restart request on confirm.
 * showRestartDialog stores the session ids, builds the response listener and shows a two-button
 * prompt; confirm sends the request and switches to the progress type with cancel disabled. A
 * successful answer shows the server's or a default message, sets
 * GameStreamActPresenter.isUseTimeExpires and makes confirm finish the activity; a failed one
 * shows an error whose confirm only dismisses. Dismiss and cancel both cancel the pending request
 * by the listener's tag.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnRestartSessionListener;
import com.lornelia.gamestream.core.io.sessionapp.RestartSessionRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActPresenter;

/**
 * 重启云桌面
 *
 */
public class RestartDialog extends PromptDialog {

    private String mCid;
    private String mCType;
    private String mTourists;
    /**
     * When true, finishing after a successful restart also records the time and bumps a stored
     * restart count.
     */
    private boolean mIsConnectionFailed;

    private Activity mActivity;

    private OnRestartSessionListener mOnRestartSessionListener;

    public RestartDialog(@NonNull Activity context) {
        super(context);
        mActivity = context;
    }

    public void showRestartDialog(String cid, String cType, String tourists,
                                  String msg, boolean isConnectionFailed) {
        mCid = cid;
        mCType = cType;
        mTourists = tourists;
        mIsConnectionFailed = isConnectionFailed;

        // Built here because the confirm listener reads this field when clicked and passes it to
        // restartSession.
        initNetworkRequestListener();
        setContentText(TextUtils.isEmpty(msg) ? getContext().getResources()
                .getString(R.string.dl_tip_reset_could_pc) : msg);
        show();
        setNoTitle();
        showCancelButton(true);
        setCancelable(true);
        changePromptType(0);
        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dismissWithAnimation();
            }
        });
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                SiteApi.getInstance().restartSession(mCid, mCType, mTourists, mOnRestartSessionListener);

                // Not cancelable while the restart runs, so back cannot abandon the request
                // midway.
                setCancelable(false);
                setContentText(getContext().getResources().getString(
                        R.string.dl_reseting));
                changePromptType(5);
            }
        });
    }

    private void initNetworkRequestListener() {
        mOnRestartSessionListener = new OnRestartSessionListener() {
            @Override
            public void onRestartSessionSuccess(RestartSessionRes res) {
                if (res != null && res.isSuccess()) {
                    // Stays non-cancelable after success, so confirm, which finishes the activity,
                    // is the only way out.
                    setCancelable(false);

                    if (!TextUtils.isEmpty(res.getMsg())) {
                        setContentText(res.getMsg());
                    } else {
                        setContentText(getContext().getResources().getString(
                                R.string.dl_restart_operate_tip));
                    }
                    // Static flag on the presenter, set only when the restart succeeds.
                    GameStreamActPresenter.isUseTimeExpires = true;

                    showCancelButton(false);
                    changePromptType(0);
                    setConfirmListener(new OnPromptClickListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dismissAndFinish();
                        }
                    });
                } else {
                    String busyMsg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
                    // A null or unsuccessful result shows the server message when non-empty, else
                    // the busy text.
                    String msg = res == null || TextUtils.isEmpty(res.getMsg()) ? busyMsg : res.getMsg();
                    requestError(msg);
                }
            }

            @Override
            public void onRestartSessionFailed(DLFailLog log) {
                String exceptionMsg = DLException.getException(getContext(), log.getThrowable()).getExceptionMsg();
                requestError(exceptionMsg);
            }
        };
    }

    private void dismissAndFinish() {
        dismissWithAnimation();
        // Finish is requested only if the activity is not already finishing.
        if (!mActivity.isFinishing()) {
            mActivity.finish();
        }

        // Only for restarts offered after a connection failure: stores the current epoch millis as
        // a string and increments key_restart_count, e.g. 2 becomes 3; a missing count reads as 0,
        // so the first restart stores 1.
        if (mIsConnectionFailed) {
            SPController.getInstance().setStringValue("key_last_restart_time", System.currentTimeMillis()+"");
            int count = SPController.getInstance().getIntValue("key_restart_count", 0);
            SPController.getInstance().setIntValue("key_restart_count", ++count);
        }
    }

    private void requestError(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
        }
        showCancelButton(false);
        setContentText(msg);
        changePromptType(0);
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dismissWithAnimation();
            }
        });
    }

    @Override
    public void cancel() {
        cancelNetworkRequest();
        super.cancel();
    }

    @Override
    public void dismiss() {
        cancelNetworkRequest();
        super.dismiss();
    }

    private void cancelNetworkRequest() {
        // The tag is the toString of the same listener object passed to restartSession; once it is
        // nulled a later show must rebuild it, which showRestartDialog does.
        if (mOnRestartSessionListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnRestartSessionListener.toString());
            mOnRestartSessionListener = null;
        }
    }
}
