/*
 * Hosts the image gallery screen. Static launch helpers build an intent carrying a list of image
 * strings and a start index, and the activity exposes its pager and toolbar to the presenter,
 * which reads those extras back. Two static flags, set only by the four-argument single-image
 * launch, decide whether the save menu appears and what label the title shows. The save action
 * asks the presenter for the current image's string, downloads it, and reports the result in a
 * toast on the UI thread.
 */
package com.lornelia.gamestream.core.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lornelia.base.activity.BaseActivity;
import com.lornelia.base.widget.FriendlyViewPager;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.task.DownloadImageTask;
import com.lornelia.gamestream.core.tools.ImageTools;
import com.lornelia.gamestream.core.widget.viewpagertransformers.HorizontalSlideTransformer;

import java.util.ArrayList;

/**
 * 单张 多张图片浏览器
 */
public class GalleryActivity extends BaseActivity implements IGalleryActView {
	public static final String EXTRA_IMAGE_LIST = "extra_image_list";
	public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
	private FriendlyViewPager mFvpGallery;
	private GalleryActPresenter mPresenter;
	private Toolbar mToolbar;
	/**
	 * Static, so a value set by one launch stays for later launches in the same process until
	 * another four-argument launch sets it again.
	 */
	private static boolean bShowMenu = true; // 标题栏菜单按钮显示标志
	/**
	 * Also static; it is cleared when the user leaves through the home button.
	 */
	private static String mLabel; // 标题栏显示的文字     仅对单张图片有效

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
		// The presenter's onCreate runs after super.onCreate because it uses the toolbar and pager
		// this activity exposes.
		mPresenter = new GalleryActPresenter(this, this);
		super.onCreate(savedInstanceState);
		mPresenter.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dl_activity_gallery;
	}

	@Override
	protected void findViews() {
		mFvpGallery = findViewById(R.id.fvp_gallery);
		mToolbar = findViewById(R.id.toobar_gallery);
	}

	@Override
	protected void initViews() {
		// Used for single-image launches; with several images the presenter's onCreate also sets a
		// counter title.
		if (!TextUtils.isEmpty(mLabel)) {
			setTitle(mLabel);
		}
	}


	@Override
	protected boolean toggleOverridePendingTransition() {
		return true;
	}

	@Override
	public Toolbar getToolbar() {
		return mToolbar;
	}

	@Override
	public void initContainer(PagerAdapter adapter, int position) {
		mFvpGallery.setAdapter(adapter);
		// The start page is set before the presenter attaches its page-change listener, so no
		// selection callback fires for it.
		mFvpGallery.setCurrentItem(position);
		mFvpGallery.setPageTransformer(true, new HorizontalSlideTransformer());
	}

	@Override
	public ViewPager getVpGallery() {
		return mFvpGallery;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			if (!isFinishing()) {
				finish();
			}
			if (!TextUtils.isEmpty(mLabel)) {
				mLabel = null;
			}
			return true;
		} else if (item.getItemId() == R.id.action_save_image) {
			showLoadingDialog(getString(R.string.dl_tip_downloading));
			// The result is posted to the UI thread before the dialog is hidden or a toast is
			// shown.
			ImageTools.downloadImage(GalleryActivity.this, mPresenter.getCurrentImageUrl(), new DownloadImageTask.OnDownloadImageListener() {
				@Override
				public void onDownload(final boolean isSaved, final String path, Uri uri) {
					GalleryActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoadingDialog();
							if (isSaved) {
								showToast(getString(R.string.dl_tip_download_img_success) + path);
							} else {
								showToast(getString(R.string.dl_tip_download_img_failed));
							}
						}
					});
				}
			});
		}
		// The save branch does not return early, so that item also reaches the base class handler.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 加载右上角的 下载图片按钮
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if (bShowMenu)
			getMenuInflater().inflate(R.menu.dl_gallery, menu);
		// Returns true whether or not the save menu was inflated.
		return true;
	}

	private static Intent makeIntent(Context context, int position, ArrayList<String> imgList) {
		// Adds a transition-mode extra under the base activity's key, alongside the list and start
		// index.
		return new Intent(context, GalleryActivity.class)
				.putStringArrayListExtra(EXTRA_IMAGE_LIST, imgList)
				.putExtra(EXTRA_IMAGE_POSITION, position)
				.putExtra("com.lornelia.base.activity.KEY_TRANSITION_MODE", 8);
	}

	/**
	 * 图片集合
	 */
	public static Intent makeImageListIntent(Context context, int position, ArrayList<String> imageUrlList) {
		// Copies the caller's list into a new ArrayList before packing it into the intent.
		ArrayList<String> imgList = new ArrayList<>(imageUrlList);
		return makeIntent(context, position, imgList);
	}

	/**
	 * 单张图片
	 */
	public static Intent makeIntent(String imgUrl, Context context) {
		ArrayList<String> imgList = new ArrayList<>();
		imgList.add(imgUrl);
		// A single image always opens at index 0.
		return makeIntent(context, 0, imgList);
	}

	/**
	 * 浏览单张图片
	 *
	 * @param imgUrl  图片url或者drawable id
	 */
	public static void launchForGalleryActivity(@NonNull Context context, @NonNull String imgUrl) {
		context.startActivity(makeIntent(imgUrl, context));
	}

	/**
	 * 浏览单张图片
	 *
	 * @param imgUrl     图片url或者drawable id
	 * @param bShowMenu  是否显示标题栏菜单按钮  例如：下载朋友圈图片按钮等
	 * @param label      标题栏的文字
	 */
	public static void launchForGalleryActivity(@NonNull Context context, @NonNull String imgUrl, @NonNull boolean bShowMenu, String label) {
		// Writes the static flags before starting, so they are in place when the new activity
		// builds its menu and title.
		GalleryActivity.bShowMenu = bShowMenu;
		GalleryActivity.mLabel = label;
		context.startActivity(makeIntent(imgUrl, context));
	}

	/**
	 * 浏览多张图片
	 *
	 * @param position    要先看页面的图片
	 * @param imgUrlList 图片url或者drawable id
	 */
	public static void launchForGalleryActivity(@NonNull Context context, int position, @NonNull ArrayList<String> imgUrlList) {
		context.startActivity(makeImageListIntent(context, position, imgUrlList));
	}
}
