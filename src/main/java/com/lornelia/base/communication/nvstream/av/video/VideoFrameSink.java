/*
 * Counts frames as the decoder reports them, hands each running frame number to StreamCallbacks,
 * and at most once per elapsed second sends the window's frame count to the session listener as
 * the real frame rate.
 */
package com.lornelia.base.communication.nvstream.av.video;

import com.lornelia.base.communication.nvstream.NvConnection;
import com.lornelia.base.communication.nvstream.StreamListener;
import com.lornelia.base.communication.nvstream.av.StreamCallbacks;

/**
 * 统计解出的帧，每满一秒向界面报告一次实时帧率。
 */
public class VideoFrameSink {
    private final NvConnection session;
    private final StreamCallbacks callbacks;
    private final int packetSize;

    private int framesThisSecond;
    private long secondStart;
    private int totalFrames;

    public VideoFrameSink(NvConnection session, StreamCallbacks callbacks, int packetSize) {
        this.session = session;
        this.callbacks = callbacks;
        this.packetSize = packetSize;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public void onFrameReady() {
        long now = System.currentTimeMillis();
        int fps = -1;
        int index;
        synchronized (this) {
            totalFrames++;
            index = totalFrames;
            // Zero marks that no frame has been seen yet, so the first frame opens the first
            // window.
            if (secondStart == 0) {
                secondStart = now;
            }
            framesThisSecond++;
            // Example: the first frame at 5000 ms opens a window; if the frame at 6000 ms is the
            // 60th in it, 60 is reported and a new window starts at 6000.
            if (now - secondStart >= 1000) {
                fps = framesThisSecond;
                framesThisSecond = 0;
                secondStart = now;
            }
        }
        // Callbacks run after the lock is released, so a slow callback does not delay counting on
        // other threads.
        if (callbacks != null) {
            callbacks.onFrameDecoded(index);
        }
        // The volatile listener is read once into a local, so a screen clearing it cannot cause a
        // call on null.
        StreamListener listener = session.listener;
        if (fps >= 0 && listener != null) {
            listener.notifyRealFps(fps);
        }
    }
}
