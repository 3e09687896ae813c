/*
 * Maps the system's active network type onto this class's constants: ethernet, Wi-Fi, mobile or
 * unknown. It uses the application context held by AppInfo, so no Context parameter is needed.
 * When there is no context or no active network, the result is NETWORK_TYPE_UNKNOWN.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lornelia.base.components.AppInfo;

/**
 * 网络状态帮助类
 * 
 */
public class ConnectivityHelper {

	public static final int NETWORK_TYPE_ETHERNET = 1;
	public static final int NETWORK_TYPE_WIFI = 2;
	public static final int NETWORK_TYPE_MOBILE = 3;
	public static final int NETWORK_TYPE_UNKNOWN = -1;

	/**
	 * 获取网络类型
	 * 
	 * @return 如果没有网络，则返回-1；网线，返回1；wifi，返回2；否则为Mobile，返回3；
	 */
	public static int getNetworkType() {
		NetworkInfo networkInfo = getActiveNetworkInfo();
		if (networkInfo == null) {
			return NETWORK_TYPE_UNKNOWN;
		}

		int networkType = networkInfo.getType();

		// The mobile check comes first because several system mobile types all map to the single
		// NETWORK_TYPE_MOBILE constant.
		if (isNetworkTypeMobile(networkType)) {
			return NETWORK_TYPE_MOBILE;
		}

		if (networkType == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_TYPE_WIFI;
		}

		if (networkType == ConnectivityManager.TYPE_ETHERNET) {
			return NETWORK_TYPE_ETHERNET;
		}

		// Any other active type, such as Bluetooth or VPN, is reported as unknown, the same as
		// having no network.
		return NETWORK_TYPE_UNKNOWN;
	}

	private static NetworkInfo getActiveNetworkInfo() {
		if (getConnectivityManager() == null) {
			return null;
		}
		// The manager is fetched again here instead of reusing the instance from the null check
		// above.
		return getConnectivityManager().getActiveNetworkInfo();
	}

	private static ConnectivityManager getConnectivityManager() {

		if (AppInfo.getContext() == null) {
			return null;
		}

		return (ConnectivityManager) AppInfo.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
	}

	private static boolean isNetworkTypeMobile(int networkType) {

		// Groups the default mobile type with its DUN, HIPRI, MMS and SUPL variants.
		switch (networkType) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			return true;
		}

		return false;
	}


}
