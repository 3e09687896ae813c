/*
 * Shows a prompt asking the user to confirm switching a discount period on or off. Confirming puts
 * the dialog into a loading state and sends a request. In SDK mode, set by the "key_is_sdk"
 * preference or Constant.IS_ZSWK, a partner consume confirmation is sent first, and its
 * partner_data is forwarded to the discount-period request. Otherwise the discount-period request
 * goes out directly with empty partner data. Both listeners are rebuilt on every show and route
 * results either to an onTip callback plus dismissal, or to requesetError. Dismissing cancels any
 * pending requests by listener tag and then reports onDismiss.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.communication.nvstream.http.GStreamApp;
import com.lornelia.base.db.SPController;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnDiscountPeriodListener;
import com.lornelia.gamestream.core.api.listener.OnPartnerConsumeConfirmListener;
import com.lornelia.gamestream.core.constant.Constant;
import com.lornelia.gamestream.core.io.sessionapp.DiscountPeriodRes;
import com.lornelia.gamestream.core.io.sessionapp.PartnerConsumeConfirmRes;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * <p>
 * 类描述：折扣时段提示信息dailog
 */
public class DiscountPeriodTipDailog extends PromptDialog {

    /**
     * Used whenever there is no server status, such as a null response or a network failure, so
     * those paths never reach the recharge branch.
     */
    private static final int STATUS_DEFAUTL_STATUS = -1; // 未定义的状态
    /**
     * The only status that turns the error view into a recharge offer, with cancel and confirm
     * buttons.
     */
    private static final int STATUS_INSUFFICIENT_BALANCE = 101; // 余额不足
    /**
     * 折扣类型 :(0:结束，1:开始)
     */
    public static final int DISCOUNT_PERIOD_TYPE_EXIT = 0;
    /**
     * These values come in as switch_type. On the partner path an exit is later sent as 2.
     */
    public static final int DISCOUNT_PERIOD_TYPE_ENTER = 1;
    private OnDiscountPeriodListener mOnDiscountPeriodListener;
    private OnPartnerConsumeConfirmListener mOnPartnerConsumeConfirmListener;
    /**
     * Kept so the partner success callback can issue the discount-period request after this method
     * has returned.
     */
    private String mCid;
    // 保存当前开始还是结束 --  第三方用户在消费确认时要返回给接口消费类型
    private int mSwitchType;
    /**
     * Optional; it is null-checked before each onTip and onDismiss call.
     */
    private OnOperateListener mOnOperateListener;

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        mOnOperateListener = onOperateListener;
    }

    public DiscountPeriodTipDailog(@NonNull Context context) {
        super(context);
    }

    /**
     * app must be non-null because its cid is read at once. switch_type is captured for the direct
     * request, while mSwitchType may be rewritten on the partner path.
     */
    public void showDiscountPeriodTipDialog(String message, final GStreamApp app, final int switch_type) {
        // Must run on every show: dismiss() nulls both listeners, and a later request would
        // otherwise carry a null callback.
        initListener();
        mCid = app.getCid();
        mSwitchType = switch_type;

        setContentText(message);
        setCancelClickListener(new OnPromptClickListener() {

            @Override
            public void onClick(PromptDialog promptDialog) {
                promptDialog.dismiss();
            }
        });

        setConfirmListener(new OnPromptClickListener() {

            @Override
            public void onClick(PromptDialog promptDialog) {
                // Type 5 is the loading state, and type 0 is the normal prompt restored by
                // requesetError.
                changePromptType(5); // loading
                setCancelable(false); // loading的过程不能操作弹框响应事件
                setContentText(getContext().getResources().getString(R.string.dl_loading));
                // In SDK mode a user without a product code gets no request at all; the dialog is
                // only made cancelable, with its cancel button hidden.
                if(SPController.getInstance().getBooleanValue("key_is_sdk", false) || Constant.IS_ZSWK) {
                    if(TextUtils.isEmpty(app.getProductCode())) {// 非第三方用户
                        setCancelable(true);
                        showCancelButton(false);
                        return;
                    }

                    // 第三方结束时消费类型为2
                    if(mSwitchType == DISCOUNT_PERIOD_TYPE_EXIT)
                        mSwitchType = 2;

                    // The result continues in mOnPartnerConsumeConfirmListener. mSwitchType is 1
                    // for enter or 2 for exit here, and the follow-up discount-period call reuses
                    // it.
                    SiteApi.getInstance().partnerConsumeConfirm(app.getAccount(), app.getChannelCode(),
                            app.getToken(), app.getHandShake(), app.getSignToken(), app.getProductCode(),
                            mSwitchType, mOnPartnerConsumeConfirmListener);
                    return;
                }
                // Direct path: it uses the unmodified switch_type, so an exit is sent as 0, and
                // passes empty partner data.
                SiteApi.getInstance().discountPeriod(app.getCid(), switch_type, "", mOnDiscountPeriodListener);
            }
        });

        show(); // 显示dialog
        setNoTitle();
        // Before confirming, both buttons are shown. Error handling later hides cancel unless the
        // balance is insufficient.
        showCancelButton(true); // 默认显示取消按钮
        changePromptType(0);
    }

    private void initListener() {
        mOnDiscountPeriodListener = new OnDiscountPeriodListener() {

            @Override
            public void onDiscountPeriodSuccess(DiscountPeriodRes discountPeriodRes) {
                setCancelable(true); // loading的过程可以取消操作

                // A null response falls through to requesetError with an empty message and status
                // -1. That yields the server-busy text and a plain dismiss button.
                if(discountPeriodRes != null && discountPeriodRes.isSuccess()) { // 成功
                    if(mOnOperateListener != null)
                        mOnOperateListener.onTip(discountPeriodRes.getMsg());
                    dismissWithAnimation();
                    return;
                }

                requesetError(discountPeriodRes == null ? "" : discountPeriodRes.getMsg()
                        , discountPeriodRes == null ? STATUS_DEFAUTL_STATUS : discountPeriodRes.getStatus());
            }

            @Override
            public void onDiscountPeriodFailed(DLFailLog msg) {// 失败

                setCancelable(true); // 失败返回的时候可以操作取消按钮
                showCancelButton(false);

                // The failure's throwable is turned into a readable message. The status stays -1,
                // so no recharge option is offered.
                DLException dlException = DLException.getException(getContext(), msg.getThrowable());
                String msg1 = dlException.getExceptionMsg();
                requesetError(msg1, STATUS_DEFAUTL_STATUS);
            }
        };

        mOnPartnerConsumeConfirmListener = new OnPartnerConsumeConfirmListener() {
            @Override
            public void onPartnerConsumeConfirmSuccess(PartnerConsumeConfirmRes partnerConsumeConfirmRes) {
                // A successful confirmation only counts if it carries non-empty partner_data.
                // Otherwise the response message is shown as an error.
                if (partnerConsumeConfirmRes.isSuccess()) {
                    PartnerConsumeConfirmRes.PartnerConsumeConfirmResponse data = partnerConsumeConfirmRes.getData();
                    if(data != null) {
                        String partnerData = data.getPartner_data();
                        if (!TextUtils.isEmpty(partnerData)) {
                            // The dialog stays in loading while the chained request runs, and its
                            // outcome arrives in mOnDiscountPeriodListener. For example, exit
                            // becomes switch type 2 with the partner data attached.
                            SiteApi.getInstance().discountPeriod(mCid, mSwitchType, partnerData, mOnDiscountPeriodListener);
                            return;
                        }
                    }
                    setCancelable(true);
                    showCancelButton(false);
                    requesetError(partnerConsumeConfirmRes.getMsg(), STATUS_DEFAUTL_STATUS);
                } else {
                    setCancelable(true);
                    showCancelButton(false);
                    requesetError(partnerConsumeConfirmRes.getMsg(), STATUS_DEFAUTL_STATUS);
                }
            }

            @Override
            public void onPartnerConsumeConfirmFialed(DLFailLog msg) {
                setCancelable(true); // 失败返回的时候可以操作取消按钮
                showCancelButton(false);

                DLException dlException = DLException.getException(getContext(), msg.getThrowable());
                String msg1 = dlException.getExceptionMsg();
                requesetError(msg1, STATUS_DEFAUTL_STATUS);
            }
        };
    }

    /**
     * Rebuilds the dialog as an error prompt. An empty message becomes dl_the_server_is_busy. The
     * cancel button is hidden and the confirm handler replaced, so confirming no longer sends a
     * request.
     */
    private void requesetError(String msg, int status) {
        if(TextUtils.isEmpty(msg))
            msg = getContext().getResources().getString(R.string.dl_the_server_is_busy);
        showCancelButton(false);
        setContentText(msg);
        changePromptType(0);

        // Example: status 101 shows both buttons, and confirm sends the recharge broadcast. Any
        // other status, including -1, leaves a single confirm button that just dismisses.
        if(status == STATUS_INSUFFICIENT_BALANCE) { // 余额不足-充值
            showCancelButton(true);
            setCancelClickListener(new PromptDialog.OnPromptClickListener() {

                @Override
                public void onClick(PromptDialog promptDialog) {
                    dismissWithAnimation();
                }
            });
            setConfirmListener(new PromptDialog.OnPromptClickListener() {

                @Override
                public void onClick(PromptDialog promptDialog) {
                    // 发广播，通知主进程充值
                    Intent intent = new Intent("AppReceiver_Action_ReCharge");
                    // The broadcast is explicit: the receiver is named by class within this
                    // context's package, so only that component gets it.
                    ComponentName cn = new ComponentName(getContext(), "com.lornelia.cloud.receiver.AppBroadCastReceiver");
                    intent.setComponent(cn);
                    getContext().sendBroadcast(intent);
                    dismissWithAnimation();
                }
            });
        } else {
            setConfirmListener(new PromptDialog.OnPromptClickListener() {

                @Override
                public void onClick(PromptDialog promptDialog) {
                    dismissWithAnimation();
                }
            });
        }
    }

    /**
     * Pending requests are cancelled before the window closes, and onDismiss fires afterwards.
     * Because dismissWithAnimation paths end here too, every close notifies the listener.
     */
    @Override
    public void dismiss() {
        cancelNetWorkRequest();

        super.dismiss();


        if(mOnOperateListener != null) {
            mOnOperateListener.onDismiss();
        }
    }

    /**
     * Requests are cancelled using each listener's toString as the tag. Nulling the fields forces
     * the next show to build fresh listeners.
     */
    private void cancelNetWorkRequest() {
        if(mOnDiscountPeriodListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnDiscountPeriodListener.toString());
            mOnDiscountPeriodListener = null;
        }

        if(mOnPartnerConsumeConfirmListener != null) {
            SiteApi.getInstance().cancelRequestByTag(mOnPartnerConsumeConfirmListener.toString());
            mOnPartnerConsumeConfirmListener = null;
        }
    }

    /**
     * onTip receives the success message from the discount-period response. onDismiss fires on
     * every dismissal.
     */
    public interface OnOperateListener {
        void onDismiss();
        void onTip(String msg);
    }
}
