/*
 * Runs the quit flow for a streaming session inside one prompt dialog. showQuitSessionDialog
 * stores the session fields from GStreamApp, makes the dialog non-cancelable, requests a quit tip
 * and shows the dialog. The tip answer then either asks the user to confirm or quits at once. On
 * success the quit answer dismisses the dialog, broadcasts a quit event with ad URLs, delay and
 * result data to a fixed receiver component, and finishes the activity; failures turn the dialog
 * into a dismissible error. The listeners are rebuilt on each show, and dismiss or cancel cancels
 * their requests by tag and clears them.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetQuitSessionTipListener;
import com.lornelia.gamestream.core.api.listener.OnQuitSessionAppListener;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionAppRes;
import com.lornelia.gamestream.core.io.sessionapp.QuitSessionTipRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;

/**
 * 关闭会话
 *
 */
public class QuitSessionDialog extends PromptDialog {

    /**
     * Ad URLs from the session data, passed on unchanged in the quit broadcast.
     */
    private String mAdClickUrl;
    private String mAdImageUrl;

    /**
     * Delay given to showQuitSessionDialog; reported to the server only when positive, and put in
     * every quit broadcast.
     */
    private int mDelayTime;
    private String mCid;
    private String mCType;
    private String mTourists;
    private String mUserName;
    private String mServerHost;

    /**
     * Created by initNetRequestListener and cleared by cancelNetWorkRequest; each listener's
     * toString() value is the tag used for cancelling, so requests must be sent with the same
     * objects held here.
     */
    private OnGetQuitSessionTipListener mOnGetQuitSessionTipListener;
    private OnQuitSessionAppListener mOnQuitSessinListener;
    private Activity mActivity;

    public QuitSessionDialog(@NonNull Activity context) {
        super(context);
        mActivity = context;
    }

    public void showQuitSessionDialog(GStreamApp data, int delayMsg) {
        // The listeners must exist before the tip request below, which receives the field's
        // current value; this also replaces listeners cleared by an earlier dismiss.
        initNetRequestListener();

        mCid = data.getCid();
        mCType = data.getcType();
        mTourists = data.getTourists();
        mUserName = data.getUserName();

        mDelayTime = delayMsg;
        mServerHost = data.getHost();
        mAdClickUrl = data.getAdUrl();
        mAdImageUrl = data.getAdPicUrl();
        // Not cancelable while the tip loads; the tip's error paths make it cancelable again.
        setCancelable(false);

        SiteApi.getInstance().getQuitSessionTip(mCid, mCType, mTourists, mOnGetQuitSessionTipListener);

        show();
        setNoTitle();
    }

    private void initNetRequestListener() {
        mOnGetQuitSessionTipListener = new OnGetQuitSessionTipListener() {
            @Override
            public void onQuitSessionTipSuccess(QuitSessionTipRes res) {
                // On success the delay is reported first, then the message picks the path. An
                // empty message quits at once. With a message and key_whether_internal_recharge on
                // (default true), the raw message is shown for confirmation. Otherwise data type 1
                // shows a template string, type 2 shows the message after
                // CommonUtils.replaceSDKMsg, and any other type or null data quits at once.
                if (res.isSuccess()) {
                    postDelayTime();
                    if (!TextUtils.isEmpty(res.getMsg())) {
                        if (SPController.getInstance().getBooleanValue("key_whether_internal_recharge", true)) {
                            showQuitingDialog(res.getMsg());
                        } else {
                            QuitSessionTipRes.QuitSessionTipResponse data = res.getData();
                            if (data != null) {
                                int type = data.getType();
                                if (type == 1) {
                                    showQuitingDialog(getContext().getResources().getString(R.string.dl_tip_experience_quiting_tip_template));
                                } else if (type == 2) {
                                    String msg = null;
                                    // If the replacement throws, the flow quits directly; the
                                    // return keeps the confirm prompt from also being set up with
                                    // a null message.
                                    try {
                                        msg = CommonUtils.replaceSDKMsg(res.getMsg());
                                    } catch (Exception e) {
                                        showQuitingDialog();
                                        return;
                                    }
                                    showQuitingDialog(msg);
                                } else {
                                    showQuitingDialog();
                                }
                            } else {
                                showQuitingDialog();
                            }
                        }
                    } else {
                        showQuitingDialog();
                    }
                } else {
                    // Unsuccessful tip: the busy text is shown and the dialog becomes cancelable
                    // so the user can back out; no quit request is sent.
                    setContentText(getContext().getResources().getString(R.string.dl_the_server_is_busy));
                    setCancelable(true);
                    changePromptType(0);
                }
            }

            @Override
            public void onQuitSessionTipFailed(DLFailLog log) {
                // Transport failure: the throwable is mapped through DLException to a readable
                // message, and confirm only dismisses, so nothing is quit.
                setTitle(getContext().getResources().getString(R.string.dl_tip));
                String exceptionMsg = DLException.getException(getContext(), log.getThrowable()).getExceptionMsg();
                setContentText(exceptionMsg);
                setCancelable(true);
                changePromptType(0);
                setConfirmListener(new OnPromptClickListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dismissWithAnimation();
                    }
                });
            }
        };

        mOnQuitSessinListener = new OnQuitSessionAppListener() {
            @Override
            public void onQuitSessionAppSuccess(QuitSessionAppRes res) {
                // On a successful quit, the broadcast and finish are skipped when the activity is
                // already finishing.
                if (res != null && res.isSuccess()) {
                    dismissWithAnimation();
                    if (!mActivity.isFinishing()) {
                        Intent intent = new Intent("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION");
                        // ComponentName built from this context targets that receiver class in
                        // this app's package only.
                        intent.setComponent(new ComponentName(getContext(), "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_CLICK_URL", mAdClickUrl);
                        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_AD_IMG_URL", mAdImageUrl);
                        intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSSION_DELEY", mDelayTime);

                        // Result data is attached only when present, so the receiver can get the
                        // broadcast without this extra.
                        if (res.getData() != null) {
                            intent.putExtra("com.lornelia.gamestream.KEY_GAMESTREAM_QUIT_SESSION_USE_DATA", res.getData());
                        }
                        mActivity.sendBroadcast(intent);
                        mActivity.finish();
                    }
                } else {
                    String busyMsg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
                    // A null or unsuccessful result shows the server message when non-empty, else
                    // the busy text; for example, a result whose msg is empty shows
                    // dl_the_server_is_busy.
                    String msg = res == null || TextUtils.isEmpty(res.getMsg()) ? busyMsg : res.getMsg();
                    requestError(msg);
                }
            }

            @Override
            public void onQuitSessionAppFailed(DLFailLog log) {
                String exceptionMsg = DLException.getException(getContext(), log.getThrowable()).getExceptionMsg();
                requestError(exceptionMsg);
            }
        };

    }

    /**
     * Quits without asking: a progress prompt (type 5) is shown while the quit request runs. The
     * stream stops when the activity finishes on success; stopping it here (its onStop) finished
     * the activity at once, so the answer found it finishing and skipped the quit broadcast, and
     * on a device its onDestroy cancelled this request.
     */
    private void showQuitingDialog() {
        setContentText(getContext().getResources().getString(R.string.dl_log_off));
        SiteApi.getInstance().quitSessionApp(mCid, mCType, mTourists, mOnQuitSessinListener);
        // The progress type is set after the request is sent; the quit listener later replaces it
        // with the outcome.
        changePromptType(5);
    }

    /**
     * Asks before quitting. On confirm, the same request and progress steps run as in the direct
     * quit.
     */
    private void showQuitingDialog(String msg) {
        setContentText(msg);
        showCancelButton(true);
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dismissWithAnimation();
            }
        });
        // This listener is the confirm handler that stays in effect: on click it sends the quit
        // request and switches to the progress type.
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                SiteApi.getInstance().quitSessionApp(mCid, mCType, mTourists, mOnQuitSessinListener);
                setContentText(getContext().getResources().getString(R.string.dl_log_off));
                changePromptType(5);
            }
        });
        // Cancelable while asking, so back also abandons the quit; cancel then runs
        // cancelNetWorkRequest.
        setCancelable(true);
        changePromptType(0);
    }

    /**
     * Turns the dialog into a one-button error showing msg, or the busy text when msg is empty;
     * confirm only dismisses.
     */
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
    public void dismiss() {
        // Pending requests are cancelled on every dismiss path, including the one after a
        // successful quit.
        cancelNetWorkRequest();
        super.dismiss();
    }

    private void cancelNetWorkRequest() {
        // Each request is cancelled by its listener's toString tag and the field is nulled; the
        // null checks make repeated dismiss or cancel calls do nothing more.
        if (mOnQuitSessinListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnQuitSessinListener.toString());
            mOnQuitSessinListener = null;
        }
        if (mOnGetQuitSessionTipListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnGetQuitSessionTipListener.toString());
            mOnGetQuitSessionTipListener = null;
        }
    }

    @Override
    public void cancel() {
        // Cancellation by back goes through the same request cleanup as dismiss.
        cancelNetWorkRequest();
        super.cancel();
    }

    private void postDelayTime() {
        // Zero or negative delay sends nothing; otherwise the value goes as a decimal string, e.g.
        // 30 becomes "30", and no listener receives the answer.
        if (mDelayTime <= 0){
            return;
        }
        SiteApi.getInstance().postDelayTime(mUserName, mServerHost, String.valueOf(mDelayTime),null);
    }

}
