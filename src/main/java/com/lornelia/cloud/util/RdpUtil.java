package com.lornelia.cloud.util;

/**
 * The external remote desktop client that older (RDP) cloud servers are opened with.
 */
public class RdpUtil {

    public static final String RDP_PACKAGE = "com.lornelia.rdc.android";

    private RdpUtil() {
    }

    public static String getRdpPackage() {
        return RDP_PACKAGE;
    }
}
