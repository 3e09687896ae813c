/*
 * Shows the floating-ball guide and closes it when the ball image is tapped. The tap notifies the
 * listener, dismisses, and then stores key_guide_suspension_ball_view as true.
 * GuideSuspendballZswkDialog uses the same key. The dialog cannot be cancelled, so that tap is the
 * only way out through this class.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.ImgRecycleUtil;

/**
 * describe:引导浮球
 */

public class GuideSuspendBallDialog extends BaseGuideDialog {

	private OnGuideSuspendBallClickListener mListener;
	private ImageView mIvGuideSuspendBall;
	private ImageView mIvGuideLeftFinger;

	public GuideSuspendBallDialog(@NonNull Context context, OnGuideSuspendBallClickListener mListener) {
		super(context);
		this.mListener = mListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dl_dialog_guide_suspension_ball);
		setCancelable(false);
		mIvGuideSuspendBall = (ImageView) findViewById(R.id.iv_guide_suspension_view);
		mIvGuideLeftFinger = (ImageView) findViewById(R.id.iv_guide_suspension_finger_left);
		// OnNoDoubleClickListener filters repeated taps, so a fast double tap does not notify the
		// listener twice.
		mIvGuideSuspendBall.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				if (mListener != null) {
					mListener.onClickedGuideSuspendBall();
				}
				dismiss();
				SPController.getInstance().setBooleanValue("key_guide_suspension_ball_view", true);
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Both image bitmaps are recycled after the window closes, so the dialog is not meant to
		// be shown again after dismiss.
		ImgRecycleUtil.recycleImageViewBitMap(mIvGuideSuspendBall);
		ImgRecycleUtil.recycleImageViewBitMap(mIvGuideLeftFinger);
	}

	public interface OnGuideSuspendBallClickListener {
		void onClickedGuideSuspendBall();
	}

}
