/*
 * Shows the text-keyboard guide image placed over an on-screen element whose position and width
 * the caller passes in. A runnable posted after layout moves the image and the next-step hint
 * relative to that position. A tap stores key_guide_text_keyboard_view as true, notifies the
 * listener and dismisses. dismiss then recycles both image bitmaps.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.ImgRecycleUtil;

/**
 * describe:文字键盘引导
 */
public class GuideTextKeyboardDialog extends BaseGuideDialog{

	private OnGuideTextKeyboardClickedListener mListener;
	private ImageView mIvGuideTextKeyboard;
	private ImageView mIvGuideFignerRight;
	private LinearLayout mLLNextStep;
	private FrameLayout mTransBg;
	/**
	 * Screen coordinates of the target element; only the first two entries, x and y, are read, so
	 * the array needs at least two.
	 */
	private int[] parentLocation;
	private int parentWidth;

	public GuideTextKeyboardDialog(@NonNull Context context,int[] loaction,int width,OnGuideTextKeyboardClickedListener listener) {
		super(context);
		this.mListener = listener;
		this.parentWidth = width;
		this.parentLocation = loaction;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dl_dialog_guide_control_panel_text_keyboard);
		setCancelable(false);
		mTransBg = ((FrameLayout)findViewById(R.id.fl_guide_trans_bg));
		mIvGuideTextKeyboard = (ImageView) findViewById(R.id.iv_guide_text_keyboard);
		mIvGuideFignerRight = (ImageView) findViewById(R.id.iv_guide_finger_right_textkeyboard);
		mLLNextStep = (LinearLayout) findViewById(R.id.ll_next_step);

		// Posted so the views exist and have measured sizes before they are moved.
		mTransBg.post(new Runnable() {
			@Override
			public void run() {
				 int[] location = parentLocation;
				 int x = location[0];
				 int y = location[1];
				// Moves the image px5 above the target's y.
				mIvGuideTextKeyboard.setY(y - mTransBg.getResources().getDimension(R.dimen.px5));
				ViewGroup.LayoutParams lParams = mIvGuideTextKeyboard.getLayoutParams();
				// Width is half the parent width without px10, plus px10; e.g. with parentWidth
				// 410 and px10 resolving to 10, (410 − 10)/2 + 10 = 210.
				lParams.width = (int)((parentWidth - mIvGuideTextKeyboard.getResources().getDimension(R.dimen.px10))/2f + mIvGuideTextKeyboard.getResources().getDimension(R.dimen.px10));
				mIvGuideTextKeyboard.setLayoutParams(lParams);
				// Integer arithmetic: with width 210, 210*5/6 = 175, so the hint sits 175 px right
				// of x.
				mLLNextStep.setX(x + lParams.width*5/6);
				// Uses the image's measured height from the last layout pass, not a height derived
				// from the new width.
				mLLNextStep.setY(y +mIvGuideTextKeyboard.getMeasuredHeight()/2+mIvGuideTextKeyboard.getResources().getDimension(R.dimen.px10));
			}
		});

		mIvGuideTextKeyboard.setOnClickListener(new OnNoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				SPController.getInstance().setBooleanValue("key_guide_text_keyboard_view", true);
				if (mListener != null) {
					mListener.onClickedTextKeyboardClicked();
				}
				dismiss();
			}
		});


	}

	@Override
	public void dismiss() {
		super.dismiss();
		ImgRecycleUtil.recycleImageViewBitMap(mIvGuideTextKeyboard);
		ImgRecycleUtil.recycleImageViewBitMap(mIvGuideFignerRight);
	}



	public interface OnGuideTextKeyboardClickedListener {
		void onClickedTextKeyboardClicked();
	}





}
