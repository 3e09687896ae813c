package com.lornelia.dlbaselib.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the text a request signature is made from; CryptoUtil.encrypt(String) turns it into the
 * "auth" field.
 */
public class SignUtil {

    /** The signature field itself, never part of its own source. */
    public static final String AUTH_KEY = "auth";

    private SignUtil() {
    }

    /**
     * "k1=v1&k2=v2..." over the entries sorted by key, leaving out "auth" and null values.
     */
    public static String sign(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(params).entrySet()) {
            if (e.getKey() == null || AUTH_KEY.equals(e.getKey()) || e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
