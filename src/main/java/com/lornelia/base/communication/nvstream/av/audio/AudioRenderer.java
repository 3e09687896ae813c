/*
 * Declares the audio sink: streamInitialized with the format, playDecodedAudio for each decoded
 * chunk, streamClosing at the end, and a capability value.
 */
package com.lornelia.base.communication.nvstream.av.audio;

/**
 * 播放主机发来的音频（16 位 PCM）。
 */
public interface AudioRenderer {

    /**
     * @param audioConfiguration 声道数（2 或 6）
     */
    boolean streamInitialized(int audioConfiguration, int samplesPerFrame, int channelMask, int sampleRate);

    void playDecodedAudio(byte[] audioData, int offset, int length);

    void streamClosing();

    int getCapabilities();
}
