/*
 * Declares the callbacks that a streaming connection uses to report stage progress, errors, host
 * notices, cursor images and statistics to the screen. Each Stage carries a display label, and
 * stageFailed adds a message to its Stage.
 */
package com.lornelia.base.communication.nvstream;

import android.graphics.Bitmap;

/**
 * 串流连接向界面报告的事件。回调来自连接的工作线程。
 */
public interface StreamListener {

    /**
     * 连接的各个阶段，按顺序进行。
     */
    enum Stage {
        CONTROL_START("控制通道"),
        VIDEO_START("视频"),
        AUDIO_START("音频"),
        INPUT_START("输入通道"),
        MOUSE_START("光标");

        private final String name;

        Stage(String name) {
            this.name = name;
        }

        /**
         * Returns the label given to the constructor, a display text rather than the constant's
         * name().
         */
        public String getName() {
            return name;
        }
    }

    void stageStarting(Stage stage);

    void stageComplete(Stage stage);

    void stageFailed(Stage stage, String message);

    void connectionStarted();

    void connectionTerminated(Exception e);

    void displayMessage(String message);

    void displayTransientMessage(String message);

    void notifyPoorNetworkConnection();

    void notifyNetworkDelay(int delayMs);

    /**
     * 主机消息：1 体验时长（秒），2 余额不足，3 提醒转按量计费，4 提醒余额。
     */
    void notifyMessage(int type, int value);

    void notifyShowWordKeyboard(boolean show);

    void notifyDiscountPeriod(String message, boolean isEnter);

    /**
     * 光标图像；第二个参数为类型（1/2 显示图像，3 隐藏，4 相对模式），后两个为热点坐标。
     */
    void notifyMouseCursor(Bitmap bitmap, int type, int hotspotX, int hotspotY);

    void notifyRealFps(int fps);

    void notifyPacketLossRate(float rate);

    void notifyYouthMode(String message);

    void notifyMouseMode(boolean enable);
}
