/*
 * Declares the decoder contract the video receiver drives: setup with codec, size and frame rate,
 * start with a VideoFrameSink, submitDecodeUnit for each frame, then stop and release.
 */
package com.lornelia.base.communication.nvstream.av.video;

/**
 * 视频解码器：VideoReceiver 先 setup/start，再把每帧（Annex B 码流）交给 submitDecodeUnit。
 */
public abstract class VideoDecoder {
    /** getCapabilities 的位：支持参考帧失效 */
    public static final int CAPABILITY_REFERENCE_FRAME_INVALIDATION = 2;

    /** submitDecodeUnit 的返回值 */
    public static final int DR_OK = 0;
    public static final int DR_FRAME_READY = 1;
    public static final int DR_NEED_IDR = -1;

    public enum VideoCodec {
        Unknown, H264, H265
    }

    public abstract boolean setup(VideoCodec codec, int width, int height, int fps, Object renderTarget, int drFlags);

    public abstract boolean start(VideoFrameSink frameSink);

    public abstract void stop();

    public abstract void release();

    /**
     * Returns a bit mask; test CAPABILITY_REFERENCE_FRAME_INVALIDATION with a bitwise AND.
     */
    public abstract int getCapabilities();

    /**
     * 提交一帧；返回 DR_FRAME_READY 表示一帧已解出。
     */
    public abstract int submitDecodeUnit(byte[] data, int length, short frameType, int frameIndex, long receiveTimeMs);
}
