package com.lornelia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The distribution channel of this install, handed to the analytics SDK. It is read from the
 * application meta-data UMENG_CHANNEL; without it, from the channel id saved in the preferences
 * (PhonePC_ChannelId); without both, DEFAULT_CHANNEL.
 */
public class ChannelUtils {

	public static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
	public static final String DEFAULT_CHANNEL = "official";

	private static String channel;

	private ChannelUtils() {
	}

	public static String getChannel(Context context) {
		if (!TextUtils.isEmpty(channel)) {
			return channel;
		}
		String result = readMetaData(context);
		if (TextUtils.isEmpty(result)) {
			result = PhonePcPrefs.getString(PhonePcPrefs.phonePcChannelIdKey, context);
		}
		if (TextUtils.isEmpty(result)) {
			result = DEFAULT_CHANNEL;
		}
		channel = result;
		LogUtils.d("BY", "ChannelUtils-->channel = " + channel);
		return channel;
	}

	private static String readMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta == null) {
				return null;
			}
			Object value = meta.get(CHANNEL_META_KEY);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e("BY", "ChannelUtils-->e = " + e.getMessage());
			return null;
		}
	}
}
