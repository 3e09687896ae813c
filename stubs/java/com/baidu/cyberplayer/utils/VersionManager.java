// Stand-in for the Baidu cyberplayer SDK's VersionManager: it reports this device's CPU type and answers
// the player-library download address that was set with setDownloadUrl (none by default); it fetches nothing.
// Like the SDK, which asks its server, it answers the address on a worker thread.
package com.baidu.cyberplayer.utils;

import android.os.Build;

public class VersionManager {
    public enum CPU_TYPE {
        ARMV5_NORMAL, ARMV6_NORMAL, ARMV7_VFP, ARMV7_NEON, X86_NORMAL, MIPS_NORMAL, UNKNOWN
    }

    public interface RequestCpuTypeAndFeatureCallback {
        void onComplete(CPU_TYPE type, int linuxFeatureFlag);
    }

    public interface RequestDownloadUrlForCurrentVersionCallback {
        void onComplete(String url, int errorCode);
    }

    private static final VersionManager INSTANCE = new VersionManager();
    private static String downloadUrl;

    public static VersionManager getInstance() {
        return INSTANCE;
    }

    /** The address getDownloadUrlForCurrentVersion answers (null: none, error code -1). */
    public static void setDownloadUrl(String url) {
        downloadUrl = url;
    }

    public void getCurrentSystemCpuTypeAndFeature(int timeout, String ak, String sk,
                                                  RequestCpuTypeAndFeatureCallback callback) {
        String abi = Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
        CPU_TYPE type = abi.startsWith("x86") ? CPU_TYPE.X86_NORMAL
                : abi.startsWith("arm") ? CPU_TYPE.ARMV7_NEON : CPU_TYPE.UNKNOWN;
        callback.onComplete(type, 0);
    }

    public void getDownloadUrlForCurrentVersion(int timeout, CPU_TYPE type, String ak, String sk,
                                                final RequestDownloadUrlForCurrentVersionCallback callback) {
        final String url = downloadUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(url, url == null ? -1 : 0);
            }
        }).start();
    }
}
