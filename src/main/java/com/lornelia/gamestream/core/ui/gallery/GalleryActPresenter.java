package com.lornelia.gamestream.core.ui.gallery;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;

import com.lornelia.base.BasePresenter;
import com.lornelia.base.systemui.SystemUiHelper;
import com.lornelia.base.util.ViewUtils;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.adapter.GalleryVpAdapter;

import java.util.ArrayList;

/**
 * Drives the gallery screen: the toolbar fades with the system UI, a tap toggles it, the title
 * shows a page counter, and dragging past either end shows a toast.
 */
public class GalleryActPresenter implements BasePresenter {

	private final GalleryActivity mActivity;
	private final IGalleryActView mIView;
	private boolean mIsDrag = false;
	private boolean mIsShowTip = false;
	private SystemUiHelper mSystemUiHelper;
	private ArrayList<String> mImageList;
	private int mImageListSize;
	private int mToolbarHideDuration;
	private int mCurrentPageIndex;

	GalleryActPresenter(GalleryActivity activity, IGalleryActView iview) {
		mActivity = activity;
		mIView = iview;
		mToolbarHideDuration = ViewUtils.getMediumAnimTime(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mActivity.setSupportActionBar(mIView.getToolbar());
		if (mActivity.getSupportActionBar() != null) {
			mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		mSystemUiHelper = new SystemUiHelper(mActivity, 3, 2, new SystemUiHelper.OnVisibilityChangeListener() {
			@Override
			public void onVisibilityChange(boolean visible) {
				if (visible) {
					mIView.getToolbar().animate().alpha(1f).translationY(0).setDuration(mToolbarHideDuration).setInterpolator(new FastOutSlowInInterpolator()).start();
				} else {
					// Moving up by the toolbar's bottom edge takes it fully off screen while it
					// fades out.
					mIView.getToolbar().animate().alpha(0f).translationY(-mIView.getToolbar().getBottom()).setDuration(mToolbarHideDuration)
							.setInterpolator(new FastOutSlowInInterpolator()).start();
				}
			}
		});
		// The gallery opens with the system UI hidden, and a tap on an image toggles it.
		mSystemUiHelper.hide();
		mImageList = mActivity.getIntent().getStringArrayListExtra(GalleryActivity.EXTRA_IMAGE_LIST);
		int position = mActivity.getIntent().getIntExtra(GalleryActivity.EXTRA_IMAGE_POSITION, 0);
		mIView.initContainer(new GalleryVpAdapter(mImageList, new GalleryVpAdapter.OnTapListener() {
			@Override
			public void onTap() {
				mSystemUiHelper.toggle();
			}
		}), position);
		// The size must be set before the page listener and the first title update read it. With
		// one image, neither the counter nor the edge toasts appear.
		mImageListSize = mImageList.size();
		mIView.getVpGallery().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mImageListSize > 1) {
					// 当手指在屏幕左右滑动到达极限  拖动到头并且PageScrolled回调值为0时(两图左右弹性间不会多次回调PageScrolled方法),显示提示语
					if (mIsDrag && positionOffsetPixels == 0 && !mIsShowTip) {
						// This flag allows at most one edge toast per 2000 ms while the user keeps
						// pushing against an end.
						mIsShowTip = true;
						// A drag that settles at zero offset on a middle page shows no toast but
						// still starts the 2-second lockout.
						if (position == 0) {
							mIView.showToast(mActivity.getString(R.string.dl_tip_first_image));
						} else if (position == mImageListSize - 1) {
							mIView.showToast(mActivity.getString(R.string.dl_tip_last_image));
						}
						mIView.getVpGallery().postDelayed(new Runnable() {
							@Override
							public void run() {
								mIsShowTip = false;
							}
						}, 2000);
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Pager positions are 0-based and the counter is 1-based, e.g. position 2 of 5
				// shows (3/5).
				updateTitle(position + 1);
				mCurrentPageIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only a finger drag sets the flag, so settling or programmatic scrolls never show
				// a toast.
				mIsDrag = state == ViewPager.SCROLL_STATE_DRAGGING;
			}
		});
		updateTitle(position + 1);
	}

	/**
	 * With one image the title is left untouched.
	 */
	private void updateTitle(int num) {
		if (mImageListSize > 1 && mActivity != null && mActivity.getSupportActionBar() != null) {
			mActivity.getSupportActionBar().setTitle(mActivity.getString(R.string.dl_gallery_title) + "(" + num + "/" + mImageListSize + ")");
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestory() {
	}

	String getCurrentImageUrl() {
		return mImageList.get(mCurrentPageIndex);
	}
}
