package com.lornelia.dlbaselib.util;

import android.os.Build;

import java.util.Locale;

/**
 * Tells vendor systems apart whose "draw over other apps" permission is granted in their own
 * settings screen instead of the standard one.
 */
public class RomUtils {

    private static final String[] SPECIAL_MANUFACTURERS = {
            "xiaomi", "huawei", "honor", "meizu", "oppo", "vivo", "oneplus", "realme", "360", "qiku"
    };

    private RomUtils() {
    }

    public static boolean isSpecialRom() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String m : SPECIAL_MANUFACTURERS) {
            if (manufacturer.contains(m)) {
                return true;
            }
        }
        return false;
    }
}
