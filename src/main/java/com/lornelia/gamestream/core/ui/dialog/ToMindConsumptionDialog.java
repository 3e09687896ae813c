/*
 * Offers to switch the session identified by cid and cType to pay-by-volume billing, sending the
 * request through SiteApi when the user confirms. showToMindConsumptionDialog returns at once if
 * the dialog is already visible. Otherwise it stores the ids, creates a fresh result listener and
 * wires both buttons. The listener rewrites this same dialog in place: success shows the server
 * msg or a default converted text, and failures go through requestError. Either way, one remaining
 * button closes the dialog. Cancel and dismiss cancel any pending request by the listener's tag
 * and clear the listener.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnConsumptionByVolumeListener;
import com.lornelia.gamestream.core.io.sessionapp.ConsumptionByVolumeRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * info : 提醒转为按量消费
 */

public class ToMindConsumptionDialog extends PromptDialog {

    private String mCid;
    private String mCType;

    /**
     * Created for each showing and nulled on cancel or dismiss; its toString() value is the tag
     * used to cancel the request.
     */
    private OnConsumptionByVolumeListener mOnConsumptionByVolumeListener;

    public ToMindConsumptionDialog(@NonNull Context context) {
        super(context);
    }

    public void showToMindConsumptionDialog(final String cid, final String cType, String tips) {
        // Returning early keeps the ids and listener of a dialog already on screen from being
        // replaced while its request may be running.
        if (isShowing()) {
            return;
        }
        this.mCid = cid;
        this.mCType = cType;
        initNetworkRequestListener();
        setContentText(TextUtils.isEmpty(tips) ? getContext().getString(R.string.dl_tip_to_remind_consumption) : tips);
        show();
        setNoTitle();
        showCancelButton(true);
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
                // The result listener updates this dialog instead of closing it, so the loading
                // text set below stays until a response arrives.
                SiteApi.getInstance().consumpionByVolume(mCid, mCType, mOnConsumptionByVolumeListener);
                setCancelable(false);
                setContentText(getContext().getResources().getString(R.string.dl_loading));
                // 加载中样式
                changePromptType(5);
            }
        });
    }
    private void initNetworkRequestListener() {
        mOnConsumptionByVolumeListener = new OnConsumptionByVolumeListener() {

            @Override
            public void onConsumptionByVolumeSuccess(ConsumptionByVolumeRes data) {
                // A null response counts as a failure and, having no msg to pass, ends up showing
                // the busy-server text.
                if (data == null) {
                    requestError(null);
                } else {
                    if (data.isSuccess()) {
                        // Despite its name, this holds the success text: the server msg, or the
                        // default converted text when msg is empty.
                        String errorMsg = TextUtils.isEmpty(data.getMsg()) ? getContext().getResources().getString(R.string.dl_has_been_convert_consumption)
                                : data.getMsg();
                        setContentText(errorMsg);
                        showCancelButton(false);
                        changePromptType(0);
                        setConfirmListener(new OnPromptClickListener() {
                            @Override
                            public void onClick(PromptDialog promptDialog) {
                                dismissWithAnimation();
                            }
                        });
                    } else {
                        requestError(data.getMsg());
                    }
                }

            }

            @Override
            public void onConsumptionByVolumeFailed(DLFailLog data) {
                String errorMsg = DLException.getException(getContext(),data.getThrowable()).getExceptionMsg();
                requestError(errorMsg);
            }
        };
    }

    /**
     * Shared by every failure path: null or empty text becomes the busy-server message, and
     * confirm is rebound to only close the dialog so it cannot resend the request.
     */
    private void requestError(String errorMsg){
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
        }
        setContentText(errorMsg);
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog promptDialog) {
                dismissWithAnimation();
            }
        });
        showCancelButton(false);
        changePromptType(0);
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
        // After the first cancel or dismiss clears the listener, later calls skip the SiteApi
        // cancel.
        if (mOnConsumptionByVolumeListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnConsumptionByVolumeListener.toString());
            mOnConsumptionByVolumeListener = null;
        }
    }
}
