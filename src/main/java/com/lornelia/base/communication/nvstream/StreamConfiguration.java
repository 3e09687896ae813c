/*
 * Holds one stream's settings, starting from the field initializers and changed only through the
 * nested Builder, whose build hands back its own instance. Getters expose the values that the
 * handshake sends to the host.
 */
package com.lornelia.base.communication.nvstream;

import com.lornelia.base.communication.nvstream.http.NvApp;

/**
 * 一次串流的参数：分辨率、帧率、码率、编码与音频声道等。由 Builder 构建，握手时发给主机。
 */
public class StreamConfiguration {
    /** 视频格式：1040 = 仅 H.264，1308 = 允许 H.265 */
    public static final int VIDEO_FORMAT_H264 = 1040;
    public static final int VIDEO_FORMAT_AUTO = 1308;

    private static final int DEFAULT_PACKET_SIZE = 1024;

    private NvApp app;
    private int width = 1280;
    private int height = 720;
    private int displayWidth;
    private int displayHeight;
    private int fps = 60;
    /**
     * The default is 10000 * 1000 = 10,000,000, in the same unit as the argument to setBitrate.
     */
    private int bitrate = 10000 * 1000;
    private boolean enableAudio = true;
    private boolean gamepadSupport;
    private boolean enableOptimizations;
    private int videoFormat = VIDEO_FORMAT_H264;
    private boolean enableEncryption;
    private boolean enableHevc;
    private int audioChannels = 2;
    /**
     * No setter changes this field, so getPacketSize returns 1024 for every configuration.
     */
    private int packetSize = DEFAULT_PACKET_SIZE;

    /**
     * The constructor is private, so instances come only from Builder and start at 1280x720, 60
     * fps, audio on, 2 audio channels and the H.264-only format.
     */
    private StreamConfiguration() {
    }

    public NvApp getApp() {
        return app;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRefreshRate() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isAudioEnabled() {
        return enableAudio;
    }

    /**
     * This value is independent of isHevcEnabled: setting one through the Builder leaves the other
     * unchanged.
     */
    public int getVideoFormat() {
        return videoFormat;
    }

    public boolean isHevcEnabled() {
        return enableHevc;
    }

    /**
     * 调用方传 2（5.1 环绕）或 1（立体声）。
     */
    public int getAudioChannels() {
        return audioChannels;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public static class Builder {
        /**
         * Each Builder owns one instance; every setter writes straight into it, and none of them
         * checks the range of its value.
         */
        private final StreamConfiguration config = new StreamConfiguration();

        public Builder setApp(NvApp app) {
            config.app = app;
            return this;
        }

        public Builder setResolution(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        public Builder setDisplaySize(int width, int height) {
            config.displayWidth = width;
            config.displayHeight = height;
            return this;
        }

        public Builder setFps(int fps) {
            config.fps = fps;
            return this;
        }

        public Builder setBitrate(int bitrate) {
            config.bitrate = bitrate;
            return this;
        }

        public Builder setEnableAudio(boolean enable) {
            config.enableAudio = enable;
            return this;
        }

        public Builder setGamepadSupport(boolean support) {
            config.gamepadSupport = support;
            return this;
        }

        public Builder setEnableOptimizations(boolean enable) {
            config.enableOptimizations = enable;
            return this;
        }

        public Builder setVideoFormat(int videoFormat) {
            config.videoFormat = videoFormat;
            return this;
        }

        public Builder setEnableEncryption(boolean enable) {
            config.enableEncryption = enable;
            return this;
        }

        public Builder setEnableHevc(boolean enable) {
            config.enableHevc = enable;
            return this;
        }

        public Builder setAudioChannels(int channels) {
            config.audioChannels = channels;
            return this;
        }

        /**
         * Returns that same instance, not a copy: two calls to build give one object, and any
         * setter called afterwards still changes it.
         */
        public StreamConfiguration build() {
            return config;
        }
    }
}
