/*
 * Decodes the stream with a platform MediaCodec that renders directly onto a Surface. The expected
 * order is: setup picks and configures the H.264 or H.265 decoder; start launches the codec and a
 * render thread; submitDecodeUnit runs once per frame; then stop and release. Each unit's submit
 * time travels through the codec as its presentation time. The render thread compares that time
 * with the moment of display to build the totals behind the latency getters.
 */
package com.lornelia.gamestream.core.binding.video;

import android.app.Activity;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lornelia.base.communication.nvstream.av.video.VideoFrameSink;
import com.lornelia.gamestream.core.utils.GSLog;

import java.nio.ByteBuffer;

/**
 * 用 android.media.MediaCodec 解码视频帧，直接渲染到串流画面的 Surface 上。
 */
public class MediaCodecDecoderRenderer extends EnhancedDecoderRenderer {
    /**
     * This is 10 ms in microseconds. It bounds both waits for a codec buffer, so the render loop
     * rechecks stopping about this often.
     */
    private static final long DEQUEUE_TIMEOUT_US = 10000;

    /** -1 强制 H.265，0 自动，1 不用 H.265 */
    private final int videoFormat;
    private final boolean batterySaver;
    private final String avcDecoder;
    private final String hevcDecoder;

    private MediaCodec codec;
    private Thread rendererThread;
    private volatile boolean stopping;

    /**
     * The render thread writes these totals and the latency getters read them, always under the
     * lock on this instance.
     */
    private long totalFramesRendered;
    private long totalEndToEndMs;
    private long totalDecoderMs;

    public MediaCodecDecoderRenderer(Activity activity, int videoFormat, boolean batterySaver) {
        this.videoFormat = videoFormat;
        this.batterySaver = batterySaver;
        this.avcDecoder = MediaCodecHelper.findDecoder(MediaCodecHelper.MIME_AVC);
        // With videoFormat 1 no H.265 decoder is looked up, so isHevcSupported reports false even
        // on devices that have one.
        this.hevcDecoder = videoFormat == 1 ? null : MediaCodecHelper.findDecoder(MediaCodecHelper.MIME_HEVC);
    }

    @Override
    public boolean isHevcSupported() {
        return hevcDecoder != null;
    }

    @Override
    public boolean isAvcSupported() {
        return avcDecoder != null;
    }

    @Override
    public int getCapabilities() {
        return 0;
    }

    @Override
    public boolean setup(VideoCodec videoCodec, int width, int height, int fps, Object renderTarget, int drFlags) {
        String mime = videoCodec == VideoCodec.H265 ? MediaCodecHelper.MIME_HEVC : MediaCodecHelper.MIME_AVC;
        String name = videoCodec == VideoCodec.H265 ? hevcDecoder : avcDecoder;
        if (name == null) {
            GSLog.severe("no decoder for " + mime);
            return false;
        }
        Surface surface = null;
        if (renderTarget instanceof SurfaceHolder) {
            surface = ((SurfaceHolder) renderTarget).getSurface();
        } else if (renderTarget instanceof Surface) {
            surface = (Surface) renderTarget;
        }
        try {
            codec = MediaCodec.createByCodecName(name);
            MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
            if (!batterySaver) {
                // Outside battery-saver mode, the codec is asked to run at the highest operating
                // rate rather than pace itself to the frame rate.
                format.setInteger(MediaFormat.KEY_OPERATING_RATE, Short.MAX_VALUE);
            }
            codec.configure(format, surface, null, 0);
            GSLog.info("decoder " + name + " " + width + "x" + height + "@" + fps);
            return true;
        } catch (Exception e) {
            GSLog.severe("decoder setup failed: " + e);
            // Releasing here leaves codec null after a failed setup. That makes submitDecodeUnit
            // drop units and makes release a no-op.
            if (codec != null) {
                codec.release();
                codec = null;
            }
            return false;
        }
    }

    @Override
    public boolean start(VideoFrameSink frameSink) {
        try {
            // If setup did not succeed, codec is null. The resulting NullPointerException is also
            // a RuntimeException, so start returns false.
            codec.start();
        } catch (RuntimeException e) {
            GSLog.severe("decoder start failed: " + e);
            return false;
        }
        stopping = false;
        rendererThread = new Thread() {
            @Override
            public void run() {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (!stopping) {
                    try {
                        int index = codec.dequeueOutputBuffer(info, DEQUEUE_TIMEOUT_US);
                        if (index >= 0) {
                            // Passing true sends the buffer to the configured Surface. Negative
                            // indexes, such as a timeout, are skipped and the loop polls again.
                            codec.releaseOutputBuffer(index, true);
                            long now = System.currentTimeMillis();
                            synchronized (MediaCodecDecoderRenderer.this) {
                                // Example: a unit queued at 5000 ms has presentationTimeUs
                                // 5000000; if it is rendered at 5016 ms, 16 ms is added. Math.max
                                // stops a backward step of the wall clock from subtracting time.
                                totalFramesRendered++;
                                // presentationTime carries the time the frame was submitted
                                totalDecoderMs += Math.max(0, now - info.presentationTimeUs / 1000);
                                totalEndToEndMs += Math.max(0, now - info.presentationTimeUs / 1000);
                            }
                        }
                    } catch (IllegalStateException e) {
                        // The codec throws IllegalStateException once it is stopped or released,
                        // which ends the thread even before stopping is seen.
                        return;
                    }
                }
            }
        };
        rendererThread.setName("Video - Renderer");
        rendererThread.start();
        return true;
    }

    @Override
    public int submitDecodeUnit(byte[] data, int length, short frameType, int frameIndex, long receiveTimeMs) {
        if (codec == null || stopping) {
            // Units that arrive before setup, after a failed setup, or while stopping are dropped
            // but reported as DR_OK.
            return DR_OK;
        }
        try {
            int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
            if (index < 0) {
                // If no input buffer frees up within 10 ms, this unit is dropped and DR_NEED_IDR
                // is returned.
                return DR_NEED_IDR;
            }
            ByteBuffer buffer = codec.getInputBuffer(index);
            buffer.clear();
            buffer.put(data, 0, length);
            long now = System.currentTimeMillis();
            // The submit time goes in as the presentation time in microseconds; the render thread
            // divides it back to milliseconds.
            codec.queueInputBuffer(index, 0, length, now * 1000, 0);
            return DR_FRAME_READY;
        } catch (IllegalStateException e) {
            GSLog.warning("decode failed: " + e);
            return DR_NEED_IDR;
        }
    }

    @Override
    public void stop() {
        // This flag is set first so the render loop and submitDecodeUnit stop using the codec. The
        // join waits at most one second before codec.stop runs.
        stopping = true;
        if (rendererThread != null) {
            rendererThread.interrupt();
            try {
                rendererThread.join(1000);
            } catch (InterruptedException ignored) {
            }
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void release() {
        if (codec != null) {
            codec.release();
            codec = null;
        }
    }

    @Override
    public synchronized int getAverageEndToEndLatency() {
        // The average uses integer division of the totals. Example: 16000 ms over 1000 frames
        // gives 16, and with no frames it returns 0 instead of dividing by zero.
        return totalFramesRendered == 0 ? 0 : (int) (totalEndToEndMs / totalFramesRendered);
    }

    @Override
    public synchronized int getAverageDecoderLatency() {
        return totalFramesRendered == 0 ? 0 : (int) (totalDecoderMs / totalFramesRendered);
    }
}
