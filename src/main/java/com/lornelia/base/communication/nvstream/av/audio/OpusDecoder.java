/*
 * Moves 16-bit PCM frames through encode and decode calls by copying bytes. The encoder and
 * decoder channel counts live in static fields, and every method synchronizes on the class to read
 * or write them.
 */
package com.lornelia.base.communication.nvstream.av.audio;

/**
 * 串流音频帧的编解码入口（上行麦克风与下行播放共用）。
 * 构建中没有原生 Opus 库，帧内携带的是 16 位小端 PCM：编码与解码都按帧复制样本，
 * 串流主机按同样的规则收发。
 */
public class OpusDecoder {
    /**
     * Zero means not initialized: pcm_encoder returns -1 until pcm_en_init succeeds, and again
     * after pcm_endestroy.
     */
    private static int encoderChannels;

    private static int decoderChannels;

    private OpusDecoder() {
    }

    /**
     * 初始化编码器；0 表示成功。
     */
    public static synchronized int pcm_en_init(int sampleRate, int channels) {
        // The sample rate is checked but not kept; only the channel count affects later calls.
        if (sampleRate <= 0 || channels <= 0) {
            return -1;
        }
        encoderChannels = channels;
        return 0;
    }

    /**
     * 编码一帧：pcm 中 frameSamples 个样本（每声道）写入 out，最多 maxBytes 字节；返回写入长度，未初始化返回 -1。
     */
    public static synchronized int pcm_encoder(byte[] pcm, int frameSamples, byte[] out, int maxBytes) {
        if (encoderChannels == 0) {
            return -1;
        }
        // Output is the smallest of the frame size, pcm.length, maxBytes and out.length; for
        // example, 480 stereo samples give 480 × 2 × 2 = 1920 bytes when all the limits allow it.
        int bytes = Math.min(frameSamples * encoderChannels * 2, pcm.length);
        bytes = Math.min(bytes, Math.min(maxBytes, out.length));
        System.arraycopy(pcm, 0, out, 0, bytes);
        return bytes;
    }

    public static synchronized void pcm_endestroy() {
        encoderChannels = 0;
    }

    public static synchronized int init(int sampleRate, int channels) {
        if (sampleRate <= 0 || channels <= 0) {
            return -1;
        }
        decoderChannels = channels;
        return 0;
    }

    /**
     * 解码一帧到 pcmOut；返回 PCM 字节数。
     */
    public static synchronized int decode(byte[] frame, int offset, int length, byte[] pcmOut) {
        if (decoderChannels == 0) {
            return -1;
        }
        // Copies at most pcmOut.length bytes, so a longer frame is cut to fit.
        int bytes = Math.min(length, pcmOut.length);
        System.arraycopy(frame, offset, pcmOut, 0, bytes);
        return bytes;
    }

    public static synchronized void destroy() {
        decoderChannels = 0;
    }
}
