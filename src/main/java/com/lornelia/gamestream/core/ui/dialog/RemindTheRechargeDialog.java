/*
 * Shows a two-button recharge reminder with the given message, or a default text when it is empty.
 * Confirm sends a recharge action broadcast to a receiver component chosen by the key_is_sdk
 * preference and then dismisses; cancel only dismisses.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

public class RemindTheRechargeDialog extends PromptDialog {

    public RemindTheRechargeDialog(@NonNull Context context) {
        super(context);
    }

    public void showRemindTheRechargeDialog(String msg) {
        String defMsg = getContext().getResources().getString(R.string.dl_tip_to_recharge);
        // A null or empty msg falls back to dl_tip_to_recharge.
        setContentText(TextUtils.isEmpty(msg) ? defMsg : msg);
        showCancelButton(true);
        show();
        changePromptType(0);
        setConfirmListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                Intent intent = new Intent("AppReceiver_Action_ReCharge");
                // key_is_sdk defaults to false, so when the preference is missing the app's own
                // receiver class is targeted.
                if (!SPController.getInstance().getBooleanValue("key_is_sdk", false)) {
                    intent.setComponent(new ComponentName(getContext(), "com.lornelia.cloud.receiver.AppBroadCastReceiver"));
                } else {
                    intent.setComponent(new ComponentName(getContext(), "com.lornelia.cloudpcsdk.cloudpc.reveiver.AppBroadCastReceiver"));
                }
                // The broadcast is sent before the dialog dismisses.
                getContext().sendBroadcast(intent);
                dismissWithAnimation();
            }
        });
        setCancelClickListener(new OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dismissWithAnimation();
            }
        });
    }
}
