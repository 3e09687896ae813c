/*
 * Shows a platform alert with a fixed message and two buttons, each calling one listener method;
 * dismissal by back press calls neither. It returns without showing when the Activity context is
 * finishing.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lornelia.cloud.R;

/**
 * Offers a non-member either to go on with the plain service or to become a member.
 */
public class MembershipDialog {

    public interface Listener {
        void onConfirm();

        void onJoinMembership();
    }

    private final Context mContext;
    private Listener mListener;

    public MembershipDialog(Context context) {
        mContext = context;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Builds a new AlertDialog on each call, so calling show twice shows two dialogs.
     */
    public void show() {
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mContext)
                .setMessage(R.string.use_no_member_service)
                .setNegativeButton(R.string.join_membership, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener, the button only closes the dialog.
                        if (mListener != null) {
                            mListener.onJoinMembership();
                        }
                    }
                })
                .setPositiveButton(R.string.newui_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
