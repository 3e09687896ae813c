// Stand-in for the KF5 help-desk SDK's preference reader (obfuscated name in the code; SDK not served).
package com.kf5.sdk.system.g;

public class s {
    public static String a(String key) {
        return key;
    }
}
