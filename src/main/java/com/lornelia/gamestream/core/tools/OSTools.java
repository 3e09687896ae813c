/*
 * Reads a system property through reflection, and Build.DISPLAY, to tell whether the device runs
 * MIUI 6 or later or Flyme 4 or later.
 */
package com.lornelia.gamestream.core.tools;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * 识别定制系统的版本：MIUI 6 及以后、Flyme 4 及以后可以把状态栏文字改成深色。
 */
public class OSTools {

    private OSTools() {
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // SystemProperties is a hidden platform class, which is why it is called through
            // reflection. Any failure, including the class being absent, yields the empty default.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MIUI 的 ro.miui.ui.version.code：MIUI 6 为 4，之后递增。
     */
    public static boolean isMIUI6Later() {
        String code = getSystemProperty("ro.miui.ui.version.code");
        try {
            // Empty or non-numeric codes give false. Example: code "5" parses to 5 and passes,
            // while "3" does not.
            return code != null && code.length() > 0 && Integer.parseInt(code.trim()) >= 4;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Flyme 的 Build.DISPLAY 形如 "Flyme OS 4.5.4.2U"、"Flyme 6.1.0.0A"，取其中的主版本号。
     */
    public static boolean isFlymeOS4Later() {
        String display = Build.DISPLAY;
        if (display == null || !display.toLowerCase().contains("flyme")) {
            return false;
        }
        // Takes the first run of digits followed by a dot. For example, "Flyme 3.7.1" yields 3 and
        // returns false, and a string with no such run also gives false.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)\\.").matcher(display);
        if (m.find()) {
            try {
                return Integer.parseInt(m.group(1)) >= 4;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return false;
    }
}
