// Stand-in for Walle's channel reader (com.meituan.android.walle, not served): this build's APK carries no Walle channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    /** The channel written into the APK signing block; null when there is none. */
    public static String getChannel(Context context) {
        return null;
    }
}
