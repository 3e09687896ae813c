package com.lornelia.utils;

import android.text.TextUtils;
import android.util.Log;

import com.lornelia.phonepc.BuildConfig;

/**
 * Logcat front end of the cloud-computer screens. Every method takes a tag and a message; an empty
 * tag is replaced by DEFAULT_TAG and a null message is written as "null". All levels are written.
 */
public class LogUtils {

	private static final String DEFAULT_TAG = "phonepc";

	/**
	 * Strict checks (e.g. LooperUtil throws when a "xxxUI"/"xxxBG" method is missing). On in debug
	 * builds only.
	 */
	public static boolean debugEnabled = BuildConfig.DEBUG;

	/**
	 * Debug build: the crash screen shows the details instead of closing the app.
	 */
	public static boolean isDebug = BuildConfig.DEBUG;

	private LogUtils() {
	}

	private static String tag(String tag) {
		return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
	}

	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}

	// ---- debug ----

	public static void d(String tag, String msg) {
		Log.d(tag(tag), text(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		d(tag, msg);
	}

	// ---- info ----

	public static void info(String tag, String msg) {
		Log.i(tag(tag), text(msg));
	}

	public static void log(String tag, String msg) {
		info(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		info(tag, msg);
	}

	public static void print(String tag, String msg) {
		info(tag, msg);
	}

	// ---- error ----

	public static void e(String tag, String msg) {
		Log.e(tag(tag), text(msg));
	}

	public static void error(String tag, String msg) {
		e(tag, msg);
	}
}
