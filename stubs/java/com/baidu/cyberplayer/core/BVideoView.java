// Stand-in for the Baidu cyberplayer SDK's BVideoView: only the static native-library folder setting the
// file screens call; it keeps the folder so that a caller can read it back.
package com.baidu.cyberplayer.core;

public class BVideoView {
    private static String nativeLibsDirectory;

    public static void setNativeLibsDirectory(String dir) {
        nativeLibsDirectory = dir;
    }

    public static String getNativeLibsDirectory() {
        return nativeLibsDirectory;
    }
}
