package com.lornelia.cloud.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down whole seconds on the main thread: onTick(secondsLeft) once a second, then onFinish.
 * cancel() stops it without onFinish.
 */
public class CountdownTimer {

    public interface TickListener {
        /** Seconds still to go (the first call gets the full count). */
        void onTick(int secondsLeft);

        void onFinish();
    }

    private final int seconds;
    private final TickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int left;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (left <= 0) {
                running = false;
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (listener != null) {
                listener.onTick(left);
            }
            left--;
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountdownTimer(int seconds, TickListener listener) {
        this.seconds = seconds;
        this.listener = listener;
    }

    /** Starts (or restarts) from the full count. */
    public void start() {
        handler.removeCallbacks(tick);
        left = seconds;
        running = true;
        handler.post(tick);
    }

    public void cancel() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
