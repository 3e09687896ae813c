/*
 * Shows a two-item list dialog over the given activity and hands the tapped row to an
 * ExchangeMenuListener: the first row goes to onRedemptionRecord and the second to
 * onExchangeManagement. Nothing is shown while the activity is finishing, and a null listener
 * makes taps do nothing.
 */
package com.lornelia.cloud.wiget.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lornelia.cloud.R;

/**
 * Menu of the exchange page: redemption record or exchange management.
 */
public class ExchangeMenuDialog {

    public interface ExchangeMenuListener {
        void onRedemptionRecord();

        void onExchangeManagement();
    }

    private final Activity mActivity;
    private final ExchangeMenuListener mListener;

    public ExchangeMenuDialog(Activity activity, ExchangeMenuListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void show(View anchor) {
        // Returns early on a finishing activity so no dialog is attached to a window that is going
        // away.
        if (mActivity.isFinishing()) {
            return;
        }
        String[] items = {mActivity.getString(R.string.redemption_record), mActivity.getString(R.string.exchange_management)};
        new AlertDialog.Builder(mActivity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener == null) {
                            return;
                        }
                        // The order of the items array decides the callback: index 0 is the
                        // redemption record, and any other index goes to exchange management.
                        if (which == 0) {
                            mListener.onRedemptionRecord();
                        } else {
                            mListener.onExchangeManagement();
                        }
                    }
                })
                .show();
    }
}
