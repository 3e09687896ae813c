/*
 * Looks up decoder names by MIME type in the platform codec list. findDecoder rebuilds the list on
 * every call, and initializeWithContext only logs the AVC and HEVC results, once.
 */
package com.lornelia.gamestream.core.binding.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.lornelia.gamestream.core.utils.GSLog;

/**
 * 查找设备上可用的 H.264 / H.265 硬件或软件解码器。
 */
public class MediaCodecHelper {
    public static final String MIME_AVC = "video/avc";
    public static final String MIME_HEVC = "video/hevc";

    private static boolean initialized;

    private MediaCodecHelper() {
    }

    public static synchronized void initializeWithContext(Context context) {
        // The flag is read and set under the class lock, so concurrent or repeated calls log only
        // once.
        if (initialized) {
            return;
        }
        initialized = true;
        GSLog.info("decoders: avc=" + findDecoder(MIME_AVC) + " hevc=" + findDecoder(MIME_HEVC));
    }

    /**
     * 返回第一个支持该类型的解码器名称，没有则返回 null。
     */
    public static String findDecoder(String mimeType) {
        MediaCodecInfo[] infos;
        try {
            infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            return null;
        }
        // Returns the first decoder in list order whose supported types match case-insensitively.
        // Encoders are skipped, and a failure to build the list gives null.
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info.getName();
                }
            }
        }
        return null;
    }
}
