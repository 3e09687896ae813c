/*
 * Shows the installed version name and contact links, and runs the app's self-update flow. Tapping
 * the update button starts a background thread that asks the server for an update and posts the
 * reply to the handler as message 7. handlerUpdateReuslt parses that JSON and may open a dialog
 * whose confirm button posts message 27. Message 27 starts a DownloadThread that reports back
 * through the same handler. AppConstants.RETRY_COUNT is a shared flag that blocks a second
 * download while one is running.
 */
package com.lornelia.phonepc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lornelia.utils.AppConstants;
import com.lornelia.utils.CommonUtils;
import com.lornelia.utils.DownloadNotification;
import com.lornelia.utils.DownloadThread;
import com.lornelia.utils.NetworkUtils;

import java.io.File;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class VersionInfoActivity extends BaseCloudComputerActivity {

	private Context mContext;
	private TextView tvVersion;
	private Button btnUpdate;
	private TextView tvQQ;
	private TextView tvPhone;
	ProgressBar progressBar;
	Dialog dialogLoading;
	/**
	 * Stays empty until a reply with success "true" arrives, then holds the decoded APK URL that
	 * message 27 downloads.
	 */
	private String strAPKUpdateURL = "";
	DownloadNotification myNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);
		mContext = VersionInfoActivity.this;

		initView();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		initTitle();

		tvTitle.setText(getResources().getString(R.string.versioninfo_screen_title_name));

		tvVersion = (TextView) findViewById(R.id.versioninfo_screen_id_currentVersion);
		btnUpdate = (Button) findViewById(R.id.versioninfo_screen_id_checkCurrentVersion);

		tvQQ = (TextView) findViewById(R.id.versioninfo_screen_id_QQ);
		tvPhone = (TextView) findViewById(R.id.versioninfo_screen_id_phone);
		tvQQ.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://qm.qq.com/cgi-bin/qm/qr?k=YOUR_GROUP_KEY&t=YOUR_GROUP_TOKEN"));
				startActivity(intent);
			}
		});

		tvPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String strPhone = tvPhone.getText().toString().trim();
				// ACTION_CALL places the call directly instead of opening the dialer, so the
				// number is whatever text the view currently shows.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone));
				startActivity(intent);
			}
		});

		try {
			// If the package lookup or format throws, the exception is only printed and the view
			// keeps its layout text.
			tvVersion.setText(String.format(getResources().getString(R.string.version_info_screen_version), getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
		} catch (Exception e) {

			e.printStackTrace();
		}

		btnUpdate.setOnClickListener(this);

	}

	public boolean joinQQGroup(String key) {
		Intent intent = new Intent();
		intent.setData(Uri
				.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
						+ key));
		try {
			// Returns false whenever startActivity throws, for example when no installed app
			// handles the scheme.
			startActivity(intent);
			return true;
		} catch (Exception e) {
			// 未安装手Q或安装的版本不支持
			return false;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.versioninfo_screen_id_checkCurrentVersion:
			if (!NetworkUtils.isNetworkAvailable(VersionInfoActivity.this)) {
				CommonUtils.showToast(VersionInfoActivity.this, getResources().getString(R.string.dlg_error_bad_network));
				break;
			}
			dialogLoading = CommonUtils.createLoadingDialog(VersionInfoActivity.this, getResources().getString(R.string.versioninfo_screen_dlg_loading));
			dialogLoading.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Runs off the main thread because it does a network request. Only the handler
					// touches views with the result.
					String strResult = CommonUtils.checkUpdateFromServer(VersionInfoActivity.this);
					// Reads the field once into a local, because onDestroy sets it to null. A
					// reply that arrives after the activity is destroyed is dropped instead of
					// crashing.
					Handler h = handler;
					if (h != null) {
						Message msg = h.obtainMessage();
						msg.obj = strResult;
						msg.what = 7;
						h.sendMessage(msg);
					}
				}
			}).start();
		default:
			super.onClick(view);
			break;
		}

	}

	// 处理返回值
	private void handlerUpdateReuslt(String returnValue) {
		// An empty reply is blamed on the network only if the network is also down now. Otherwise
		// it is shown as a busy server.
		if ((returnValue == null || returnValue.equals("")) && !NetworkUtils.isNetworkAvailable(VersionInfoActivity.this)) {
			CommonUtils.showToast(VersionInfoActivity.this, getResources().getString(R.string.dlg_error_bad_network));
			return;
		}
		if (returnValue == null || returnValue.equals("")) {
			CommonUtils.showToast(VersionInfoActivity.this, getResources().getString(R.string.dlg_error_server_busy));
		} else {

			try {
				JSONObject ob = new JSONObject(returnValue);
				// toString lets a JSON boolean or string "true"/"false" match alike. Any other
				// value shows nothing at all.
				String dlStatus = ob.get("success").toString();
				if (dlStatus.equals("false")) {
					CommonUtils.showToast(VersionInfoActivity.this, getResources().getString(R.string.versioninfo_screen_dlg_lastest));
				} else if (dlStatus.equals("true")) {

					String updateURL = ob.getString("path");
					String updateinfo = ob.getString("msg");
					// Undoes percent-encoding in the path, so "%2F" becomes "/", before it is
					// saved for the download.
					strAPKUpdateURL = URLDecoder.decode(updateURL.trim());
					ob.getString("must");
					showUpdate(updateinfo);

				}
			} catch (JSONException e) {
				e.printStackTrace();
				CommonUtils.showToast(VersionInfoActivity.this, getString(R.string.dlg_error_server_busy));
			}
		}
	}

	private void showUpdate(String message) {
		final Dialog dialog = new Dialog(VersionInfoActivity.this, R.style.style_dlg_fillet);
		View view = LayoutInflater.from(VersionInfoActivity.this).inflate(R.layout.dlg_update_apk, null);
		Button btnUpdate = (Button) view.findViewById(R.id.dlg_btn_update);
		Button btnCancel = (Button) view.findViewById(R.id.dlg_btn_cancel);
		TextView messageView = (TextView) view.findViewById(R.id.dlg_message);

		btnUpdate.setText(R.string.versioninfo_screen_dlg_update_now);
		btnCancel.setText(R.string.versioninfo_screen_dlg_update_later);
		messageView.setText(message);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// Starts the download by posting 27 instead of calling it directly, so the
				// RETRY_COUNT guard in the handler still applies.
				if (handler != null) {

					Message msg = handler.obtainMessage();
					msg.what = 27;
					handler.sendMessage(msg);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		// The dialog can only be closed with its two buttons.
		dialog.setCancelable(false);
		dialog.show();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				// Dismisses the loading dialog before the result is handled, so it also closes
				// when the reply is empty or is not valid JSON.
				String returnValue = (String) msg.obj;
				// 如果进度条正在显示
				// 关闭进度条
				if (dialogLoading != null && dialogLoading.isShowing()) {
					dialogLoading.dismiss();
				}
				handlerUpdateReuslt(returnValue);
				break;

			case 9:
				// arg1 is read as a percentage, and 100 marks the download as finished.
				// updateProgress below still runs for every value, including 100.
				if (msg.arg1 == 100) {
					AppConstants.RETRY_COUNT = 0;

					// Must name the same folder and file that the DownloadThread below writes to,
					// or the finished APK is not found.
					String localPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download" + File.separator + "DL_CLOUD_COMPUTER.apk";
					Intent installIntent;
					// If the APK belongs to this same package, tapping the notification reopens
					// this activity and a kill broadcast is sent. Otherwise the installer is
					// launched at once and the notification gets an empty intent.
					if (CommonUtils.isApkOfPackage(VersionInfoActivity.this, getPackageName(), localPath)) {
						installIntent = new Intent(VersionInfoActivity.this, VersionInfoActivity.class);
						Intent broadcastIntent = new Intent("com.lornelia.kill");
						sendBroadcast(broadcastIntent);

					} else {

						installIntent = new Intent();
						startActivity(CommonUtils.getInstallIntent(VersionInfoActivity.this, localPath));
					}

					PendingIntent contentIntent = PendingIntent.getActivity(VersionInfoActivity.this, 1, installIntent, 1);
					myNotification.setPendingIntent(contentIntent);
					myNotification.hideProgress();
				}
				myNotification.updateProgress(msg.arg1);
				break;

			case 10:
				// Clears the flag after a failed download so the user can try the update again.
				AppConstants.RETRY_COUNT = 0;
				CommonUtils.showToast(VersionInfoActivity.this, getResources().getString(R.string.versioninfo_screen_dlg_download_failed));
				break;

			case 27:
				// Ignores repeated update taps while a download is running. The flag is cleared
				// only by message 10 or by progress reaching 100.
				if (AppConstants.RETRY_COUNT == 1) {
					break;
				}
				AppConstants.RETRY_COUNT = 1;
				myNotification = new DownloadNotification(VersionInfoActivity.this, null, AppConstants.MAX_RETRIES);
				myNotification.showNotification(R.drawable.simple_notification_icon, mContext.getString(R.string.app_name), R.layout.item_notification);
				myNotification.showProgress();
				// The handler is passed in so that progress (9), failure (10) and missing storage
				// (30) come back as messages on the main thread.
				DownloadThread downloadThread = new DownloadThread(strAPKUpdateURL, "DL_CLOUD_COMPUTER.apk", Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "download", VersionInfoActivity.this.handler);
				downloadThread.start();

				break;

			case 30:
				CommonUtils.showToast(VersionInfoActivity.this, getResources().getString(R.string.versioninfo_screen_dlg_has_no_sdcard));
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every queued message type before the handler is set to null, so no pending message
		// runs against a destroyed activity.
		handler.removeMessages(7);
		handler.removeMessages(9);
		handler.removeMessages(10);
		handler.removeMessages(27);
		handler.removeMessages(30);
		handler = null;
	}
}
