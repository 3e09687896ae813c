package com.lornelia.base.communication.nvstream.av;

/**
 * 视频帧到达后的回调：帧数累计由此报给连接（用于实时帧率）。
 */
public interface StreamCallbacks {

    /**
     * 一帧已交给解码器。
     */
    void onFrameDecoded(int frameIndex);
}
