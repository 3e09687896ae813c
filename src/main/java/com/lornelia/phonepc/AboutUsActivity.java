/*
 * Shows the app version, opens two web pages in WebViewActivity, lists recommended apps and checks
 * for an APK update. Slow work runs on plain threads that post results to mHandler: code 7 carries
 * the update check reply and 68 the recommended apps. The update dialog's confirm button posts 27,
 * which starts a DownloadThread; that thread reports progress back through the same handler with
 * 9, and the handler comment gives 10 for failure. The static AppConstants.RETRY_COUNT serves as a
 * shared flag marking a download in progress. onDestroy removes pending messages and nulls
 * mHandler, and each worker copies the field into a local first and posts nothing when it is null.
 */
package com.lornelia.phonepc;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornelia.adapter.RecommendAppAdapter;
import com.lornelia.entities.RecommendApp;
import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.DownloadNotification;
import com.lornelia.utils.DownloadThread;
import com.lornelia.utils.LogUtils;
import com.lornelia.utils.NetworkUtils;
import com.lornelia.utils.PhonePcPrefs;
import com.lornelia.widget.RoundImageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initTitle, tvTitle and the base onClick come from BaseCloudComputerActivity.
 */
public class AboutUsActivity extends BaseCloudComputerActivity {

	private Context mContext;
	private RoundImageView imgIcon;
	private TextView tvVersion;
	private TextView tvOfficalWebsite;
	private TextView tvForum;
	private Button btnCheckUpdate;
	private ListView lvOtherApps;
	private List<RecommendApp> apps;
	private RecommendAppAdapter appAdapter;

	/**
	 * Filled by handlerUpdateReuslt before the update dialog appears, and read when code 27 starts
	 * the download.
	 */
	private String strAPKUpdateURL = "";// 版本更新APK下载地址
	private Dialog dialogLoading;
	/**
	 * Created only when code 27 begins a download; code 9 relies on it.
	 */
	private DownloadNotification myNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mContext = this;

		initView();

		// 显示推荐应用
		apps = PhonePcPrefs.getAboutUsApps(mContext);
		appAdapter = new RecommendAppAdapter(mContext, apps);
		lvOtherApps.setAdapter(appAdapter);
		// Recomputed after every data change as well, in handlerGetApps.
		CommonUtils.setListViewHeight(lvOtherApps);

		getRecommendApps();
	}

	private void initView() {

		initTitle();

		tvTitle.setText(getString(R.string.aboutus_screen_title));

		imgIcon = (RoundImageView) findViewById(R.id.aboutus_screen_id_icon);
		tvVersion = (TextView) findViewById(R.id.aboutus_screen_id_version);
		tvOfficalWebsite = (TextView) findViewById(R.id.aboutus_screen_id_offical_website);
		tvForum = (TextView) findViewById(R.id.aboutus_screen_id_forum);
		lvOtherApps = (ListView) findViewById(R.id.aboutus_screen_id_other_apps);
		btnCheckUpdate = (Button) findViewById(R.id.aboutus_screen_id_check_update);

		btnCheckUpdate.setOnClickListener(this);
		tvOfficalWebsite.setOnClickListener(this);
		tvForum.setOnClickListener(this);

		// 获得版本号
		try {
			// Formats versionName into the version string; if the lookup fails, the exception is
			// logged and the label keeps its layout text.
			tvVersion.setText(String
					.format(getResources().getString(
							R.string.version_info_screen_version),
							getPackageManager().getPackageInfo(getPackageName(),
									0).versionName));
		} catch (Exception e) {
			LogUtils.error("BY","AboutUsActivity-->Exception = " + e);  
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.aboutus_screen_id_check_update:
			// 检查版本更新
			if (!NetworkUtils.isNetworkAvailable(mContext)) {
				CommonUtils.showToast(mContext,
						mContext.getString(R.string.dlg_error_bad_network));
				return;
			}
			dialogLoading = CommonUtils
					.createLoadingDialog(mContext, mContext
							.getString(R.string.versioninfo_screen_dlg_loading));
			dialogLoading.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String updateResult = CommonUtils.checkUpdateFromServer(mContext);

					// Copying the field to a local avoids a null between the check and the send if
					// onDestroy clears mHandler meanwhile.
					Handler handler = mHandler;
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 7;
						msg.obj = updateResult;
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;
		case R.id.aboutus_screen_id_offical_website:
			// 打开官网
			Intent intentOfficalWeb = new Intent(mContext, WebViewActivity.class);
			intentOfficalWeb.putExtra("url", "http://mobile.cloudpc.example");
			startActivity(intentOfficalWeb);
			break;
		case R.id.aboutus_screen_id_forum:
			// 打开论坛
			Intent intentForum = new Intent(mContext, WebViewActivity.class);
			intentForum.putExtra("url", "http://mobile.cloudpc.example/bbs");
			startActivity(intentForum);
			break;
		}
	}

	/**
	 * 版本更新返回数据处理
	 * 
	 * @param updateResult
	 */
	private void handlerUpdateReuslt(String updateResult) {
		LogUtils.debug("BY","AboutUsActivity-->updateResult = " + updateResult);  

		// The loading dialog is closed before every outcome, including parse errors.
		if (null != dialogLoading && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}

		// An empty reply shows server busy when a network exists, otherwise bad network.
		if (updateResult == null || updateResult.equals("")) {
			if (NetworkUtils.isNetworkAvailable(this)) {
				CommonUtils.showToast(this,
						getResources().getString(R.string.dlg_error_server_busy));
			} else {
				CommonUtils.showToast(this,
						getResources()
								.getString(R.string.dlg_error_bad_network));
			}
		} else {
			try {
				JSONObject d = new JSONObject(updateResult);
				String strResult = d.get("success").toString();
				// A success value other than "false" or "true" produces no feedback at all.
				if (strResult.equals("false")) {
					Toast.makeText(mContext,
							getString(R.string.versioninfo_screen_dlg_lastest),
							Toast.LENGTH_SHORT).show();
				} else if (strResult.equals("true")) {
					String path = d.getString("path");
					String msg = d.getString("msg");
					// The download URL is trimmed and URL-decoded, so "%2F" in path becomes "/".
					strAPKUpdateURL = URLDecoder.decode(path.trim());
					// The value is discarded, but getString throws JSONException when "must" is
					// absent, so such a reply shows the server-busy toast instead of the dialog.
					d.getString("must");

					showUpdate(msg);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showToast(this,
						getString(R.string.dlg_error_server_busy));
			}
		}
	}

	/**
	 * 实现更新按钮
	 */
	private void showUpdate(String msg) {
		// Neither back nor an outside touch closes it; only its two buttons do.
		final Dialog dialog = new Dialog(this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(this).inflate(R.layout.dlg_update_apk,
				null);
		Button btnUpdate = (Button) view.findViewById(R.id.dlg_btn_update);
		Button btnCanel = (Button) view.findViewById(R.id.dlg_btn_cancel);

		TextView tvMsg = (TextView) view.findViewById(R.id.dlg_message);
		btnUpdate.setText(R.string.versioninfo_screen_dlg_update_now);
		btnCanel.setText(R.string.versioninfo_screen_dlg_update_later);
		tvMsg.setText(msg);

		// 下载更新
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The download is started by posting 27 to the handler rather than from the click
				// itself.
				if (mHandler != null) {
					Message msgUpdateNow = mHandler.obtainMessage();
					msgUpdateNow.what = 27;
					mHandler.sendMessage(msgUpdateNow);
				}
			}
		});

		// 取消更新
		btnCanel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 获取推荐应用
	 */
	private void getRecommendApps() {

		if(NetworkUtils.isNetworkAvailable(mContext)){
		
			new Thread(new Runnable() {
				@Override
				public void run() {
					String saveUpdateTime = PhonePcPrefs.getString(
							"aboutUsAppsUpdateTime", mContext);
					// "0" is sent when no update time has been saved yet.
					saveUpdateTime = saveUpdateTime.equals("") ? "0"
							: saveUpdateTime;
					String strApps = CommonUtils.requestRecommendApps(saveUpdateTime);
					Handler handler = mHandler;
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 68;
						msg.obj = strApps;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	private void handlerGetApps(String strApps) {
		LogUtils.debug("BY","AboutUsActivity-->strApps = " + strApps);  
		if (strApps != null && !strApps.equals("")) {
			try {

				JSONObject jsonObject = new JSONObject(strApps);
				String status = jsonObject.getString("status");

				// Status "101" ends here silently, leaving the cached list and saved time
				// unchanged.
				if (status.equals("101")) {
					return;
				}

				String success = jsonObject.getString("success");
				// This reply uses the text "success", unlike the update check's "true".
				if (success.equals("success")) {
					// The time is saved before the array is parsed, so if an element fails to
					// parse, the new time stays saved while the old list remains.
					PhonePcPrefs.saveString("aboutUsAppsUpdateTime",
							jsonObject.getString("last_modify_time"), mContext);
					// Parsing into a separate list first means a JSON error leaves the displayed
					// apps untouched.
					List<RecommendApp> newApps = new ArrayList<RecommendApp>();
					RecommendApp app;
					JSONArray array = jsonObject.getJSONArray("data");
					for (int x = 0; x < array.length(); x++) {

						JSONObject childObject = (JSONObject) array.get(x);
						app = new RecommendApp();
						app.setStrId(childObject.getString("id"));
						app.setStrTitle(childObject.getString("title"));
						app.setStrVersion(childObject.getString("version"));
						app.setStrPagName(childObject
								.getString("package_name"));
						app.setStrPicPath(childObject.getString("pngpath"));
						app.setStrDesc(childObject.getString("desc"));
						app.setStrAppPath(childObject.getString("url"));
						app.setStrClickType(childObject
								.getString("click_type"));
						newApps.add(app);
					}
					// Replaced in place because this is the list object the adapter holds.
					apps.clear();
					apps.addAll(newApps);
					LogUtils.debug("BY","AboutUsActivity-->save app.size = " + apps.size());  

					// Saved so the next onCreate shows this list before any network reply arrives.
					PhonePcPrefs.saveAboutUsApps(apps, mContext);
					appAdapter.notifyDataSetChanged();
					CommonUtils.setListViewHeight(lvOtherApps);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			CommonUtils.showToast(mContext,
					getString(R.string.dlg_error_server_busy));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued results and nulls the field so worker threads that finish later post
		// nothing.
		if (mHandler != null) {
			mHandler.removeMessages(68);
			mHandler.removeMessages(7);
			mHandler.removeMessages(27);
			mHandler.removeMessages(9);
			mHandler = null;
		}
	}
	

	/*******************版本更新*************/
	// 7: 检查更新结果, 9: 下载进度, 10: 下载失败, 27: 开始下载更新, 68: 推荐应用数据
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 7:
				handlerUpdateReuslt(msg.obj.toString());
				break;
			case 27:
				// RETRY_COUNT 1 means a download is already running, so extra taps start nothing;
				// codes 9 at 100 and 10 reset it to 0.
				if (AppConstants.RETRY_COUNT != 1) {
					// 标记正在更新中
					AppConstants.RETRY_COUNT = 1;

					// 底部显示下载进度
					myNotification = new DownloadNotification(mContext, null,
							AppConstants.MAX_RETRIES);
					myNotification.showNotification(
							R.drawable.simple_notification_icon,
							mContext.getString(R.string.app_name),
							R.layout.item_notification);
					myNotification.showProgress();

					// 启动程序 更新下载
					DownloadThread downloader = new DownloadThread(strAPKUpdateURL,
							"DL_CLOUD_COMPUTER.apk", Environment
									.getExternalStorageDirectory().getAbsolutePath()
									+ File.separator + "download", mHandler);
					downloader.start();
				}
				break;
			case 9:
				// arg1 carries progress, and 100 is taken as finished.
				int fileSize = msg.arg1;
				if (fileSize == 100) {
					// 标记不在更新中
					AppConstants.RETRY_COUNT = 0;

					// 安装更新包
					Intent it = null;
					String strFileSDCardPath = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ File.separator
							+ "download"
							+ File.separator
							+ "DL_CLOUD_COMPUTER.apk";
					// When isApkOfPackage returns true, the notification tap reopens this screen
					// and a "com.lornelia.kill" broadcast is sent; otherwise the installer for the
					// file starts at once.
					boolean b = CommonUtils.isApkOfPackage(mContext, mContext
							.getPackageName(), strFileSDCardPath);
					if (b) {
						it = new Intent(mContext, AboutUsActivity.class);
						Intent intent = new Intent("com.lornelia.kill");
						AboutUsActivity.this.sendBroadcast(intent);
					} else {
						it = new Intent();
						AboutUsActivity.this.startActivity(CommonUtils.getInstallIntent(mContext,
								strFileSDCardPath));

					}

					PendingIntent pit = PendingIntent.getActivity(mContext, 1,
							it, 1);
					myNotification.setPendingIntent(pit);

					myNotification.hideProgress();
				}
				// Runs on every progress message, including the final 100 after the progress bar
				// is hidden.
				myNotification.updateProgress(fileSize);
				break;
			case 10:
				// Clearing the flag lets a later tap start a new download.
				AppConstants.RETRY_COUNT = 0;
				break;
			case 68:
				handlerGetApps(msg.obj.toString());
				break;
			}
		}
	};
}
