/*
 * Downloads install packages in the background and shows their progress in a notification. The
 * service itself only records the application context in onCreate and clears it in onDestroy.
 * startDownload checks that context and the url, claims the url in the shared running set, and
 * starts a thread that runs download. download saves the response under <external
 * storage>/download and updates the notification in steps of at least 5 percent. It then attaches
 * an installer intent to the notification and also launches it; on failure it marks the
 * notification failed and deletes the partial file.
 */
package com.lornelia.utils;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lornelia.phonepc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

/**
 * 通知栏下载服务：下载推荐应用、轮播图中的安装包，进度显示在通知栏，下载完成后点击通知安装。
 * The cloud-computer page starts the service; after that any screen calls the static
 * startDownload(url, notificationId, title). Until the service has been created, startDownload
 * only logs. Each download runs on its own thread; a url that is already downloading is not
 * started twice. Files go to <external storage>/download/.
 */
public class NotificationDownloadService extends Service {

	private static final String TAG = "BY";
	/**
	 * Milliseconds: 10 s to connect and 30 s per read, so a stalled server ends in the failed
	 * state instead of a thread that never finishes.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	/** Application context of the running service, null while it is not created. */
	private static Context appContext;
	/** Urls being downloaded now. */
	private static final Set<String> running = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		LogUtils.d(TAG, "NotificationDownloadService-->onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after killing it, and onCreate then
		// sets appContext again.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		appContext = null;
		super.onDestroy();
	}

	/**
	 * 开始下载
	 * @param url				安装包地址
	 * @param notificationId	通知编号，每个应用一个
	 * @param title				通知中显示的名称
	 */
	public static void startDownload(final String url, final int notificationId, final String title) {
		// Read once into a local, so a thread started here keeps its context even if onDestroy
		// clears the field meanwhile.
		final Context context = appContext;
		if (context == null) {
			LogUtils.e(TAG, "NotificationDownloadService-->service not started, url = " + url);
			return;
		}
		if (TextUtils.isEmpty(url)) {
			LogUtils.e(TAG, "NotificationDownloadService-->empty url");
			return;
		}
		synchronized (running) {
			// add returns false for a url that is already running, so a duplicate request is
			// dropped. The thread's finally removes the url after success or failure, which allows
			// a later retry.
			if (!running.add(url)) {
				LogUtils.d(TAG, "NotificationDownloadService-->already downloading " + url);
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(context, url, notificationId, title);
				} finally {
					synchronized (running) {
						running.remove(url);
					}
				}
			}
		}, "NotificationDownload-" + notificationId).start();
	}

	private static void download(Context context, String url, int notificationId, String title) {
		String name = TextUtils.isEmpty(title) ? String.valueOf(notificationId) : title;
		DownloadNotification notification = new DownloadNotification(context, null, notificationId);
		notification.showNotification(android.R.drawable.stat_sys_download, name, R.layout.item_notification);

		File dir = new File(Environment.getExternalStorageDirectory(), "download");
		File file = new File(dir, fileNameOf(url, notificationId));
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			if (!dir.exists() && !dir.mkdirs()) {
				throw new java.io.IOException("cannot create " + dir);
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("http " + code);
			}
			// getContentLength gives -1 when the server sends no length; total > 0 then fails, and
			// only the final state is shown.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastProgress = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				if (total > 0) {
					// Example: total 1000 and done 120 give 12; since 12 >= 0 + 5, 12 is shown and
					// the next update needs 17. 100 is held back until the whole file is written.
					int progress = (int) (done * 100 / total);
					// 每增加 5% 更新一次通知，避免过于频繁
					if (progress >= lastProgress + 5 && progress < 100) {
						lastProgress = progress;
						notification.updateProgress(progress);
					}
				}
			}
			out.flush();
			LogUtils.d(TAG, "NotificationDownloadService-->finished " + file.getAbsolutePath());

			Intent install = getInstallIntent(context, file);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			notification.setPendingIntent(pendingIntent);
			notification.hideProgress();
			notification.updateProgress(100);
			// This inner catch keeps a failed installer launch away from the outer catch, which
			// would mark the download failed and delete the finished file. The notification still
			// opens the installer.
			try {
				context.startActivity(install);
			} catch (Exception e) {
				LogUtils.e(TAG, "NotificationDownloadService-->install e = " + e.getMessage());
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "NotificationDownloadService-->download e = " + e.getMessage());
			notification.updateProgress(DownloadNotification.STATE_FAILED);
			// Reached on any exception, including a non-200 code or a folder that cannot be
			// created, and the partial file is removed.
			if (file.exists()) {
				file.delete();
			}
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				LogUtils.e(TAG, "NotificationDownloadService-->close e = " + e.getMessage());
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The last path segment of the url when it names an apk, otherwise "app_<id>.apk". */
	private static String fileNameOf(String url, int notificationId) {
		String path = Uri.parse(url).getLastPathSegment();
		if (path != null && path.indexOf('/') < 0 && path.toLowerCase().endsWith(".apk")) {
			return path;
		}
		return "app_" + notificationId + ".apk";
	}

	private static Intent getInstallIntent(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				uri = FileProvider.getUriForFile(context,
						context.getPackageName() + ".fileProvider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (IllegalArgumentException e) {
				// no FileProvider for this path: fall back to the file uri
				LogUtils.e(TAG, "NotificationDownloadService-->FileProvider e = " + e.getMessage());
			}
		}
		if (uri == null) {
			uri = Uri.fromFile(file);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		return intent;
	}
}
