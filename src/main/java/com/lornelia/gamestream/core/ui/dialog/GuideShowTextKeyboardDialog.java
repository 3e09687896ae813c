/*
 * Shows a guide with an animated three-finger hint and, when tapped, records that the
 * text-keyboard guide was seen and notifies the listener. onCreate loads a slide animation and a
 * fade animation that restart each other when they end, so the finger image slides, fades and
 * slides again until the dialog is dismissed. The finger image is resized after its first layout
 * pass and starts moving half a second later. The tap handler is attached only once the first
 * slide ends. dismiss cancels both animations and recycles the bitmaps.
 */
package com.lornelia.gamestream.core.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornelia.base.db.SPController;
import com.lornelia.base.dialog.BaseGuideDialog;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.loader.DLImageLoader;
import com.lornelia.gamestream.core.utils.OnNoDoubleClickListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.ImgRecycleUtil;

/**
 * describe:显示文字键盘引导
 */

public class GuideShowTextKeyboardDialog extends BaseGuideDialog {

	private OnGuideShowTextKeyboardClickedListener mListener;
	private ImageView mIvShowTextKeyboard;
	private ImageView mIvThreeeFinger;
	private Animation mAnimTranslate;
	private Animation mAnimAlpha;
	private BitmapDrawable mBitmapDrawable;
	/**
	 * Set when the first slide ends, so the parent's click listener is attached once even though
	 * the slide keeps repeating.
	 */
	private boolean hasInitListener;

	public GuideShowTextKeyboardDialog(@NonNull Context context, OnGuideShowTextKeyboardClickedListener listener) {
		super(context);
		this.mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dl_dialog_guide_control_panel_show_text_keyboard);
		setCancelable(false);
		mAnimTranslate = AnimationUtils.loadAnimation(getContext(), R.anim.dl_anim_guide_show_text_keyboard_translate);
		mAnimAlpha = AnimationUtils.loadAnimation(getContext(), R.anim.dl_anim_guide_show_text_keyboard_alpha);
		// When the slide ends the fade starts, and the fade's listener below starts the slide
		// again; this loop only stops through clearAnimation or cancel in dismiss.
		mAnimTranslate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mAnimAlpha != null) {
					mIvThreeeFinger.clearAnimation();
					mIvThreeeFinger.startAnimation(mAnimAlpha);
				}
				if (!hasInitListener) {
					hasInitListener = true;
					((View) mIvThreeeFinger.getParent()).setOnClickListener(new OnNoDoubleClickListener() {
						@Override
						protected void onNoDoubleClick(View v) {
							SPController.getInstance().setBooleanValue("key_guide_show_text_keyboard_view", true);
							if (mListener != null) {
								mListener.onClickedShowTextKeyboardClicked();
							}
							dismiss();
						}
					});
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mAnimAlpha.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mAnimTranslate != null) {
					mIvThreeeFinger.clearAnimation();
					mIvThreeeFinger.startAnimation(mAnimTranslate);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mIvShowTextKeyboard = ((ImageView)findViewById(R.id.iv_show_text_keyboard));
		mIvThreeeFinger = ((ImageView) findViewById(R.id.iv_three_fingers));
		// Kept hidden until the delayed start below, so it is not drawn at its layout-file size
		// and place before the new params apply.
		mIvThreeeFinger.setVisibility(View.INVISIBLE);
		mIvThreeeFinger.post(new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) mIvThreeeFinger.getLayoutParams();
				fParams.gravity = Gravity.END | Gravity.BOTTOM;
				// Width is the px720 and px80 dimensions added as floats and truncated once.
				fParams.width = (int) (getContext().getResources().getDimension(R.dimen.px720)+getContext().getResources().getDimension(R.dimen.px80));
				fParams.height = (int) getContext().getResources().getDimension(R.dimen.px620);
				// Negative margins push the image past the bottom-right corner of its FrameLayout
				// parent by px40 on each side.
				fParams.rightMargin = -(int)  mIvThreeeFinger.getResources().getDimension(R.dimen.px40);
				fParams.bottomMargin = - (int) mIvThreeeFinger.getResources().getDimension(R.dimen.px40);
				mIvThreeeFinger.setLayoutParams(fParams);
				mIvThreeeFinger.postDelayed(new Runnable() {
					@Override
					public void run() {
						mIvThreeeFinger.setVisibility(View.VISIBLE);
						mIvThreeeFinger.startAnimation(mAnimTranslate);
					}
				}, 500);
			}
		});

		// Posted so the view has been measured; the bitmap is decoded for that measured width and
		// height, not at the resource's full size.
		mIvShowTextKeyboard.post(new Runnable() {
			@Override
			public void run() {
				mBitmapDrawable = new BitmapDrawable(mIvShowTextKeyboard.getResources(), DLImageLoader.getInstance().decodeBitmapImageFromResouce(mIvShowTextKeyboard.getResources(), R.mipmap.dl_guide_show_text_keyboard, mIvShowTextKeyboard.getMeasuredWidth(), mIvShowTextKeyboard.getMeasuredHeight()));
				mIvShowTextKeyboard.setImageDrawable(mBitmapDrawable);
			}
		});

	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after super.dismiss; the finger bitmap goes through ImgRecycleUtil, while the guide
		// bitmap this class decoded itself is released below.
		mIvThreeeFinger.clearAnimation();
		ImgRecycleUtil.recycleImageViewBitMap(mIvThreeeFinger);
		if (mAnimTranslate != null) {
			mAnimTranslate.cancel();
		}
		if (mAnimAlpha != null) {
			mAnimAlpha.cancel();
		}
		if (mBitmapDrawable != null) {
			// The view's image is cleared and the drawable's callback dropped before recycling, so
			// the view no longer refers to the recycled bitmap.
			mIvShowTextKeyboard.setImageResource(0);
			mBitmapDrawable.setCallback(null);
			mBitmapDrawable.getBitmap().recycle();
		}
	}

	public interface OnGuideShowTextKeyboardClickedListener {

		void onClickedShowTextKeyboardClicked();

	}

}
