/*
 * Shows the guide for opening the floating ball. The view setup is in initView, which runs right
 * after the layout is set.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;

/**
 * 功能: 引导如何打开浮球
 */
public class GuideSuspendballZswkDialog extends BaseGuideDialog {

    private OnGuideSuspendballZswkListener mListener;

    public GuideSuspendballZswkDialog(@NonNull Context context, OnGuideSuspendballZswkListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_guide_suspendball_zswk);
        initView();
    }

    /**
     * A tap on the image notifies the listener with the tapped view, dismisses, and then stores
     * key_guide_suspension_ball_view as true. GuideSuspendBallDialog sets this same key. There is
     * no double-click filter here, and the dialog's cancelability is left as the base class sets
     * it.
     */
    private void initView() {
        findViewById(R.id.dl_guide_suspendball_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onNextClicked(view);
                }
                dismiss();
                SPController.getInstance().setBooleanValue("key_guide_suspension_ball_view", true);
            }
        });
    }

    public interface OnGuideSuspendballZswkListener {
        void onNextClicked(View view);
    }
}
