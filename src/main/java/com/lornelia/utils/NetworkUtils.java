package com.lornelia.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, read from ConnectivityManager. Needs ACCESS_NETWORK_STATE; without a
 * ConnectivityManager every answer is "no network".
 */
public class NetworkUtils {

	/** getNetworkType answer when no network is connected. */
	public static final int TYPE_NONE = -1;

	private NetworkUtils() {
	}

	private static NetworkInfo getActiveInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return null;
		}
		return manager.getActiveNetworkInfo();
	}

	/**
	 * 是否有可用网络：当前网络已连接（或正在连接）。
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * 当前网络是否已连接（连接完成，可以传输数据）。
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前网络类型：ConnectivityManager.TYPE_MOBILE、TYPE_WIFI 等，没有网络时为 TYPE_NONE。
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		return info.getType();
	}
}
