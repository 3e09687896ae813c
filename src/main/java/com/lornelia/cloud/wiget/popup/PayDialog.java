/*
 * Shows a list dialog titled with the amount and reports the chosen payment type to a listener
 * given per call as 1 or 2. It keeps the order id made on the last call for getOrderId.
 */
package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lornelia.cloud.R;

/**
 * Asks how to pay an amount: 1 Alipay, 2 WeChat. Each showing makes a new order id.
 */
public class PayDialog {

    public interface OnPayTypeListener {
        void onPayTypeSelected(int payType);
    }

    private final Activity mActivity;
    private String mOrderId;

    public PayDialog(Activity activity) {
        mActivity = activity;
    }

    public void show(View anchor, String amount, final OnPayTypeListener listener) {
        // The id is made before the finishing check, so it changes on every call even when no
        // dialog appears; a clock reading of 12345 ms gives APP12345.
        mOrderId = "APP" + System.currentTimeMillis();
        if (mActivity.isFinishing()) {
            return;
        }
        String[] types = {mActivity.getString(R.string.newui_pay_alipay), mActivity.getString(R.string.newui_pay_wechat)};
        new AlertDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.newui_pay_amount, amount))
                .setItems(types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which is the zero-based row, so adding 1 maps the first row to 1 and
                            // the second to 2.
                            listener.onPayTypeSelected(which + 1);
                        }
                    }
                })
                .show();
    }

    public String getOrderId() {
        return mOrderId;
    }
}
