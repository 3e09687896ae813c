/*
 * Holds one streaming session's host, ports, session id, listener, settings and decoder as public
 * fields that the streams read directly; copyForStreams gives those streams a copy of their own.
 */
package com.lornelia.base.communication.nvstream;

import com.lornelia.base.communication.nvstream.av.video.VideoDecoder;

import java.net.InetAddress;

/**
 * 一次串流会话的状态，供各个流（视频、光标、输入）按字段读取。
 */
public class NvConnection {
    public String host;
    public InetAddress serverAddress;
    public int controlPort;
    public int audioPort;
    public int mousePort;
    public String sessionId;
    public volatile StreamListener listener;
    public StreamConfiguration streamConfig;
    public boolean videoCodecSet;
    public VideoDecoder.VideoCodec videoCodec = VideoDecoder.VideoCodec.Unknown;
    public int width;
    public int height;
    public int fps;
    public VideoDecoder videoDecoder;
    /** 为 true 时控制通道定时发送心跳并测量往返时延 */
    public volatile boolean keepAlive = true;

    /**
     * 同一会话的字段，供视频、光标与输入流使用：界面在退出时清空自己的 listener，
     * 这些流在停止后还会回报一次，它们读的这份 listener 不会被清空。
     */
    NvConnection copyForStreams() {
        // Copies field by field: streamConfig and videoDecoder stay shared objects, while listener
        // and keepAlive are taken as values at this moment, so later changes on the original do
        // not reach the copy.
        NvConnection c = new NvConnection();
        c.host = host;
        c.serverAddress = serverAddress;
        c.controlPort = controlPort;
        c.audioPort = audioPort;
        c.mousePort = mousePort;
        c.sessionId = sessionId;
        c.listener = listener;
        c.streamConfig = streamConfig;
        c.videoCodecSet = videoCodecSet;
        c.videoCodec = videoCodec;
        c.width = width;
        c.height = height;
        c.fps = fps;
        c.videoDecoder = videoDecoder;
        c.keepAlive = keepAlive;
        return c;
    }
}
