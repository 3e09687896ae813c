package com.lornelia.cloud.util;

/**
 * String checks.
 */
public class StringUtil {

    private StringUtil() {
    }

    /** True for null, "" and text of white space only. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
