/*
 * Screen that plays the view role for ExperienceProcessPresenter: it finds its widgets, creates a
 * loading dialog and then hands itself to the presenter, which drives the screen through the view
 * callbacks. The callbacks with bodies load a banner of images and titles, set a progress bar,
 * show a message and show or hide the loading dialog. The other callbacks are empty, so calls to
 * them change nothing. The presenter's lifecycle follows the activity's: its onCreate runs at the
 * end of onCreate and its onDestory at the start of onDestroy.
 */
package com.lornelia.phonepc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.phonepc.io.experienceprocess.GetBannerRes;
import com.lornelia.phonepc.iview.IExperienceProcessView;
import com.lornelia.phonepc.presenter.ExperienceProcessPresenter;
import com.lornelia.utils.CommonUtils;
import com.lornelia.widget.banner.Banner;
import com.lornelia.widget.banner.BannerStyle;
import com.lornelia.widget.banner.listener.OnBannerClickListener;
import com.lornelia.widget.banner.loader.BannerImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能<br>
 * description: 模拟体验流程编程
 */
public class ExperienceProcessActivity extends Activity implements IExperienceProcessView{

	/**
	 * Created once in onCreate; the show and hide callbacks null-check it, so they do nothing if
	 * it is missing.
	 */
	private Dialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_process);
		// The widgets and the dialog are set up before the presenter exists, so any callback the
		// presenter makes during its own onCreate finds them assigned.
		findViews();
		mLoadingDialog = CommonUtils.createLoadingDialog(this, getString(R.string.dialog_loading));
		mPresenter = new ExperienceProcessPresenter(this, this);
		mPresenter.onCreate(savedInstanceState);
	}

	private Banner mBanner;
	private ProgressBar mProgressBar;
	private TextView mMessageTv;

	private void findViews() {
		mBanner = (Banner) findViewById(R.id.banner_experience_process);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_experience_process);
		mMessageTv = (TextView) findViewById(R.id.tv_message_experience_process);

	}

	@Override
	protected void onDestroy() {
		// The presenter is torn down before the activity's own onDestroy runs.
		mPresenter.onDestory();
		super.onDestroy();
	}

	@Override
	public void showLoading(String msg) {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void showError(String msg) {

	}

	@Override
	public void showNetError(String msg, View.OnClickListener onClickListener) {

	}

	@Override
	public void showException(String msg) {

	}

	@Override
	public void showNetError(String msg) {

	}

	@Override
	public void showLoadingDialog() {
		// Shows the dialog built in onCreate; showing it again while it is already visible keeps
		// the same instance.
		if (null != mLoadingDialog) {
			mLoadingDialog.show();
		}
	}

	@Override
	public void hideLoadingDialog() {
		// Dismisses only a dialog that is actually showing, so extra hide calls are harmless.
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void showToast(String msg) {

	}

	@Override
	public void initBanner() {
		// Sets the banner's autoplay, image loader, delay, style, indicator gravity and click
		// listener; banner data arrives separately through setBannerData.
		mBanner.setAutoPlay(true);
		mBanner.setImageLoader(new BannerImageLoader());
		mBanner.setDelayTime(2920);
		mBanner.setBannerStyle(BannerStyle.PROCESS_STYLE);
		mBanner.setIndicatorGravity(5);
		mBanner.setOnBannerClickListener(new OnBannerClickListener() {
			@Override
			public void OnBannerClick(int position) {
			}
		});
	}

	@Override
	public void setBannerData(List<GetBannerRes.BannerData> listbanner) {
		// A null or empty list leaves the banner untouched; otherwise each entry adds its picture
		// URL and title at the same index, keeping the two lists aligned.
		if (null != listbanner && listbanner.size() != 0) {
			List<String> listimageurl = new ArrayList<String>();
			List<String> listtitle = new ArrayList<String>();

			for (GetBannerRes.BannerData data : listbanner) {
				listimageurl.add(data.getPicurl());
				listtitle.add(data.getTitle());
			}

			// Images are set and the banner started before titles are applied, so titles are set
			// on a banner that is already running.
			if (listimageurl.size() > 0) {
				mBanner.setImages(listimageurl);
				mBanner.start();
			}

			if (listtitle.size() > 0) {
				mBanner.setBannerTitles(listtitle);
			}

		}
	}

	@Override
	public void setProgressBar(int progress) {
		// Sets the value directly on the ProgressBar.
		mProgressBar.setProgress(progress);
	}

	@Override
	public void setMessage(final String message) {
		// Empty or null messages are dropped and the previous text stays; non-empty ones are
		// posted to the TextView so the text is set on the UI thread even when setMessage is
		// called from another thread.
		if (!TextUtils.isEmpty(message)) {
			mMessageTv.post(new Runnable() {
				@Override
				public void run() {
					mMessageTv.setText(message);
				}
			});
		}
	}

	@Override
	public TextView getMessageView() {
		// Exposes the message TextView itself to the caller.
		return mMessageTv;
	}

	private ExperienceProcessPresenter mPresenter;
}
