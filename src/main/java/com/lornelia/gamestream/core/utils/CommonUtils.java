/*
 * Static helpers for converting dp and sp to pixels, formatting numbers, speeds and durations for
 * display, reading device and network details, checking for a root binary, picking a storage
 * directory, rewriting payment messages and fingerprinting the app's signing certificate. The
 * methods are independent of each other, except where one calls a private helper here, so no call
 * order is needed. Shared state is limited to two formatter fields and the TAG used for logging.
 * Network helpers query system services through the Context they are given. replaceSDKMsg reads
 * its settings through SPController and its strings through AppInfo's context.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.lornelia.base.components.AppInfo;
import com.lornelia.base.db.SPController;
import com.lornelia.gamestream.core.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class CommonUtils {
	private static final String TAG = "CommonUtils";
	/**
	 * The value is scaled by the display metrics and then truncated, not rounded. For example, 3
	 * dp at density 1.5 gives 4.5 px, which becomes 4.
	 */
	public static int dp2px(final Context context, int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dpVal, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Unlike the int overload, this one rounds by adding 0.5 before truncating. For example, 3.0
	 * dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
	 */
	public static int dp2px(final Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5);
	}

	/**
	 * The argument is scaled as SP units, so the user's font scale applies as well as the density,
	 * and the result is truncated.
	 */
	public static int sp2px(final Context context, int dpVal) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				dpVal, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * Divides by scaledDensity and rounds half up. For example, 45 px at scaledDensity 3.0 gives
	 * 15.
	 */
	public static int px2Sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * With a null context the value is returned truncated and unscaled, so 2.7 becomes 2. With a
	 * context it is scaled by density and rounded half up.
	 */
	public static int dip2px(Context context, float dipValue) {
		int value = (int) dipValue;
		if (context == null) {
			return value;
		}

		final float scale = context.getResources().getDisplayMetrics().density;
		value = (int) (dipValue * scale + 0.5f);

		return value;
	}

	public static String floatFormat(float value) {
		// new BigDecimal(float) keeps the exact binary value of the float, so HALF_DOWN only
		// rounds down on a true tie. For example, 2.25f is exact and gives "2.2", while a float
		// stored just above x.x5 rounds up.
		return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_DOWN).toString();
	}

	private static DecimalFormat mShowFloatFormat = new DecimalFormat("0.00");
	/**
	 * Takes a speed in KB/s and switches to MB/s from 1024 upward, always with two decimals. For
	 * example, 1536 gives "1.50 MB/s" and 512.5 gives "512.50 KB/s".
	 */
	public static String getNetSpeed(float speed) {
		String result = "";
        if (speed >= 1024) {
            speed /= 1024;
            result = mShowFloatFormat.format(speed) + " MB/s";
        } else {
            result = mShowFloatFormat.format(speed) + " KB/s";
        }
		return result;
	}
	
	public static String getDeviceModelName() {
		String mf = Build.MANUFACTURER;
		String md = Build.MODEL;
		// The prefix check is case-sensitive. When the model does not start with the manufacturer,
		// the two are joined with no separator, so manufacturer "abc" and model "Z9" give "AbcZ9".
		if (md.startsWith(mf)) {
			return capitalize(md);
		} else {
			return capitalize(mf) + md;
		}
	}
	
	/**
	 * wifi网络判断
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		// A null context is reported as not connected rather than throwing.
		if (context == null){
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo can return null on devices without a Wi-Fi interface, so null is treated
		// as not connected.
		boolean wifiConnected = mWiFiNetworkInfo == null ? false : mWiFiNetworkInfo.isConnected();
		return wifiConnected;
	}
	
	private static String capitalize(String s) {
		// Null and empty input both give "". Otherwise only the first character is upper-cased and
		// the rest is left as is.
		if (TextUtils.isEmpty(s)) {
			return "";
		}
		char first = s.charAt(0);
		return Character.isUpperCase(first) ? s : Character.toUpperCase(first)
				+ s.substring(1);
	}
	
	/**
	 * 多线程安全的时间获取操作
	 *
	 * @return yyyy-MM-dd HH:mm:ss 形式的时间
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	/**
	 * SimpleDateFormat keeps mutable state internally, so the static method lock ensures that only
	 * one thread formats with the shared instance at a time.
	 */
	public static synchronized String getDate() {
		return simpleDateFormat.format(new Date());
	}

	/**
	 * 获取 自定义的 时间
	 *
	 * @param min
	 * @return
	 */
	public static String getCustomTime(Context context,int min) {
		// Minutes of zero or less produce an empty string, so callers get no bracketed text.
		if(min<=0){
			return "";
		}

		Double minute_d=(double)min;

		// Splits the total into days, leftover hours and leftover minutes. For example, 1500 gives
		// day 1 (1500/1440), hour 1 (25 - 24) and minute 0 (1500 - 60 - 1440).
		Integer day = (int)(minute_d/(60*24));

		Integer hour  = (int)(minute_d/60-day*24);

		Integer minute = (int)(minute_d-hour*60-day*24*60);


		// Parts that are zero are left out after the leading unit. So 1500 gives "(1" + day + "1"
		// + hour + ")", while 59 gives only "(59" + minute + ")".
		if(day>0){
			return "("+day+context.getResources().getString(R.string.dl_day)+(hour>0?hour+context.getResources().getString(R.string.dl_hour):"")+ (minute>0?minute+context.getResources().getString(R.string.dl_minute):"")+")";
		}else {
			if(hour>0){
				return "("+hour+context.getResources().getString(R.string.dl_hour)+(minute>0?minute+context.getResources().getString(R.string.dl_minute):"")+")";
			}

			return "("+minute+context.getResources().getString(R.string.dl_minute)+")";
		}
	}

	public static String byteBufferToString(byte[] byteBuffer){
		if(byteBuffer==null){
			return "";
		}
		// Decodes with the platform default charset. trim() strips leading and trailing characters
		// at or below U+0020, which includes NUL padding at the end of a fixed-size buffer.
		return new String(byteBuffer).trim();
	}

	public static String getIpAddress(@NonNull Context context){
		ConnectivityManager connectivityManager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No connection, or a connection type other than mobile or Wi-Fi such as ethernet, falls
		// through to the fixed fallback string at the end.
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {//当前使用2G/3G/4G网络
				try {
					// Returns the first non-loopback IPv4 address found on any interface, in
					// whatever order the system enumerates them. It does not necessarily belong to
					// the mobile interface.
					for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
						NetworkInterface networkInterface = en.nextElement();
						for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
							InetAddress inetAddress = enumIpAddr.nextElement();
							if (!inetAddress.isLoopbackAddress()&&inetAddress instanceof Inet4Address) {
								return inetAddress.getHostAddress();
							}
						}
					}
				} catch (Exception e) {
					// Enumeration failures are only logged, and the method then returns the
					// fallback.
					GSLog.warning("getIpAddress e: "+e.getMessage());
				}

			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {//当前使用无线网络
				WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				if (wifiManager != null) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						// WifiInfo reports the address as a packed int, which intIp2String turns
						// into dotted text.
						String ipAddress = intIp2String(wifiInfo.getIpAddress());
						return ipAddress;
					}
				}
			}
		}
		// Returned whenever no address could be determined, so callers never receive null or an
		// empty string.
		return "192.168.1.1";
	}

	private static String intIp2String(int ipInt) {
		return (ipInt & 0xFF) + "." + ((ipInt >> 8) & 0xFF) + "." + ((ipInt >> 16) & 0xFF) + "."
				+ (ipInt >> 24 & 0xFF);
	}

	/**
	 * Checks a fixed list of directories for an "su" file. It reports root only when the `ls -l`
	 * output for that file contains "root" at least twice, which typically means both owner and
	 * group are root.
	 */
	public static boolean isRooted(){
		boolean rooted=false;
		String[] paths={
				"/system/xbin/",
				"/system/bin/",
				"/system/sbin/",
				"/sbin/",
				"/vendor/bin/",
				"/su/bin/"
		};
		try{
			for(String path:paths){
				// Appending to the loop variable changes only this iteration's copy, so each entry
				// of paths is tested once as path + "su".
				path+="su";
				File file=new File(path);
				if(file.exists()){
					String execResult=exec(new String[]{"ls","-l",path});
					Log.d(TAG,"execResult: "+execResult);
					if(!TextUtils.isEmpty(execResult)){
						int firstRoot=execResult.indexOf("root");
						int lastRoot=execResult.lastIndexOf("root");
						// When "root" is absent, both indexes are -1 and therefore equal. So zero
						// matches and exactly one match are both treated as not rooted.
						if(firstRoot==lastRoot){
							rooted=false;
							Log.d(TAG,"path is exists: "+path+" ,rooted: "+rooted);
						}else {
							rooted=true;
							Log.d(TAG,"path is exists: "+path+" ,rooted: "+rooted);
							// The first conclusive match stops the scan. Because rooted only
							// becomes true right before this break, the false assignments
							// elsewhere never override a positive result.
							break;
						}
					}else {
						rooted=false;
						Log.d(TAG,"path is exists: "+path+" ,rooted: "+rooted);
					}
				}else {
					Log.d(TAG,"path is not exists: "+path);
				}
			}
		}catch (Exception e){
			// On any exception, the value reached so far is returned, which is false unless a
			// match was already found.
			Log.e(TAG,"isRooted e: "+e.getMessage());
		}

		return rooted;
	}


	/**
	 * Runs the command and returns its standard output with the lines concatenated, without
	 * newlines. Standard error is not read. On failure, whatever was collected so far is returned,
	 * possibly "".
	 */
	private static String exec(String[] args) {
		StringBuilder result = new StringBuilder();
		ProcessBuilder processBuilder = new ProcessBuilder(args);
		Process process = null;
		BufferedReader reader = null;
		try {
			process = processBuilder.start();
			reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String str;
			while ((str = reader.readLine()) != null) {
				result.append(str);
			}
			process.getInputStream().close();
			process.destroy();
		} catch (Exception e) {
			Log.e(TAG,"exec e: "+e.getMessage());
		}
		return result.toString();
	}

	/**
	 * Null and zero size are both treated as empty.
	 */
	public static boolean isListEmpty(List list) {
		if (list == null || list.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 获取App缓存与数据的父级目录(有内存卡的情况下以SD卡优先，否则默认data/data 目录下)
	 *
	 * @param context
	 * @return
	 */
	public static String getFilePath(Context context) {
		// The app's internal files directory is chosen only when external storage is both
		// unmounted and removable. In every other case the external storage root is returned, even
		// if it is not mounted.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) &&
				Environment.isExternalStorageRemovable()) {
			return context.getFilesDir().getPath();
		} else {
			return Environment.getExternalStorageDirectory().getPath();
		}
	}

	/**
	 * 获取系统输入法列表
	 *
	 * @param context
	 */
	public static void getInputMethods(Context context) {
		InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			List<InputMethodInfo> inputMethodInfoList = inputMethodManager.getInputMethodList();
			for (InputMethodInfo item : inputMethodInfoList) {
			}
		}
	}

	public static String replaceSDKMsg(String msg) {
		// When the internal-recharge flag is true, which is also its default when unset, the
		// message is returned untouched and no ratio or currency is applied.
		if (SPController.getInstance().getBooleanValue("key_whether_internal_recharge", true)) {
			return msg;
		}
		// Defaults to 1, so a missing setting leaves the amount unchanged.
		int ratio = SPController.getInstance().getIntValue("key_sdk_payment_conversion_ratio", 1);
		String dl_cloud_beans = AppInfo.getContext().getString(R.string.dl_cloud_beans);
		String dl_cloud_beans_new = AppInfo.getContext().getString(R.string.dl_cloud_beans_new);
		// The new unit string is checked first, and only its last occurrence is used. The amount
		// is taken from the one or two characters right before it.
		if (msg.contains(dl_cloud_beans_new)) {
			int end = msg.lastIndexOf(dl_cloud_beans_new);
			int start = end - 2;
			String tempStr = "";
			// the unit may sit at the very start of the message
			if (start >= 0) {
				// With ratio 10 and unit U, "pay 30U" gives tempStr "30" and becomes "pay 300U".
				tempStr += msg.substring(start, end);
			}
			GSLog.info("---replaceSDKMsg--tempStr-1-> " + tempStr);
			GSLog.info("---replaceSDKMsg--ratio-1-> " + ratio);
			StringBuilder sb = new StringBuilder(msg);
			if (!TextUtils.isEmpty(tempStr) && TextUtils.isDigitsOnly(tempStr)) {
				int targetRatio = ratio * Integer.parseInt(tempStr);
				GSLog.info("---replaceSDKMsg--targetRatio-1-> " + ratio);
				String rplStr = targetRatio + "";
				sb.replace(start, end, rplStr);
				msg = sb.toString();
			} else {
				// When the two characters before the unit are not all digits, as in " 5", a single
				// digit is tried instead. So "pay 5U" with ratio 10 becomes "pay 50U".
				start = end - 1;
				tempStr = start >= 0 ? msg.substring(start, end) : "";
				if (!TextUtils.isEmpty(tempStr) && TextUtils.isDigitsOnly(tempStr)) {
					int targetRatio = ratio * Integer.parseInt(tempStr);
					GSLog.info("---replaceSDKMsg--targetRatio-1.1-> " + ratio);
					String rplStr = targetRatio + "";
					sb.replace(start, end, rplStr);
					msg = sb.toString();
				}
			}
			// After the number is scaled, every occurrence of dl_cloud_beans in the message is
			// replaced with the stored currency name, which defaults to "". Occurrences of
			// dl_cloud_beans_new are not replaced here.
			msg = msg.replace(dl_cloud_beans, SPController.getInstance().getString("key_sdk_payment_currency", ""));

		} else if (msg.contains(dl_cloud_beans)) {
			// This branch mirrors the one above, but uses dl_cloud_beans as the anchor for the
			// amount.
			int end = msg.lastIndexOf(dl_cloud_beans);
			int start = end - 2;
			String tempStr = "";
			// the unit may sit at the very start of the message
			if (start >= 0) {
				tempStr += msg.substring(start, end);
			}
			GSLog.info("---replaceSDKMsg--tempStr-2-> " + tempStr);
			GSLog.info("---replaceSDKMsg--ratio-2-> " + ratio);
			StringBuilder sb = new StringBuilder(msg);
			if (!TextUtils.isEmpty(tempStr) && TextUtils.isDigitsOnly(tempStr)) {
				int targetRatio = ratio * Integer.parseInt(tempStr);
				GSLog.info("---replaceSDKMsg--targetRatio-2-> " + ratio);
				String rplStr = targetRatio + "";
				sb.replace(start, end, rplStr);
				msg = sb.toString();
			} else {
				start = end - 1;
				tempStr = start >= 0 ? msg.substring(start, end) : "";
				if (!TextUtils.isEmpty(tempStr) && TextUtils.isDigitsOnly(tempStr)) {
					int targetRatio = ratio * Integer.parseInt(tempStr);
					GSLog.info("---replaceSDKMsg--targetRatio-2.2-> " + ratio);
					String rplStr = targetRatio + "";
					sb.replace(start, end, rplStr);
					msg = sb.toString();
				}
			}
			msg = msg.replace(dl_cloud_beans, SPController.getInstance().getString("key_sdk_payment_currency", ""));
		}

		return msg;
	}

    /**
     * Returns null when the package cannot be found or no package info is returned. Otherwise it
     * returns the signatures array as the PackageManager supplies it.
     */
    private static Signature[] getRawSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo == null) {
            return null;
        }
        return packageInfo.signatures;
    }

	/**
	 * Joins uppercase hex pairs with colons, with no trailing colon. For example, bytes 0x0A and
	 * 0xFF give "0A:FF".
	 */
	private static String toHexString(byte[] block) {
		StringBuffer buf = new StringBuffer();
		int len = block.length;
		for (int i = 0; i < len; i++) {
			byte2hex(block[i], buf);
			if (i < len - 1) {
				buf.append(":");
			}
		}
		return buf.toString();
	}

	/**
	 * 将字节转换为16进制
	 *
	 * @param b
	 * @param buf
	 */
	private static void byte2hex(byte b, StringBuffer buf) {
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
				'B', 'C', 'D', 'E', 'F' };
		// Masking before the shift keeps negative bytes in range 0 to 15. For example, byte -1
		// (0xFF) gives high 15 and low 15, so "FF".
		int high = ((b & 0xf0) >> 4);
		int low = (b & 0x0f);
		buf.append(hex[high]);
		buf.append(hex[low]);
	}
    /**
     * 获取应用MD5签名摘要
     *
     * @param context
     * @return
     */
	public static String getMD5Sign(Context context) {
		Signature[] signatures = getRawSignature(context);
		if (signatures == null || signatures.length == 0) {
			return "";
		}
		// Only the first signature is hashed. The 16-byte MD5 digest becomes 32 hex digits and 15
		// colons.
		Signature signature = signatures[0];
		MessageDigest dl;
		try {
			dl = MessageDigest.getInstance("MD5");
			dl.update(signature.toByteArray());
			byte[] digest = dl.digest();
			return toHexString(digest); // 16进制
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when MD5 is unavailable. Callers get the same "" as when there are no
		// signatures.
		return "";
	}

	/**
	 * 判断 是否超出了 特定的时间
	 * @param time
	 * @return
	 */
	public static boolean isMoreThanSpecialTime(long time,int specialTime){
		// A non-positive start time or limit counts as already exceeded.
		if(time<=0){
			return true;
		}
		if(specialTime<=0){
			return true;
		}

		long currTime=System.currentTimeMillis();

		// Both values are compared in milliseconds against the current epoch time, and the
		// comparison is strictly greater. For example, with time = now - 5000 and specialTime
		// 3000, the result is true.
		if(currTime-time>specialTime){
			return true;
		}
		return false;
	}

}
