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
}
