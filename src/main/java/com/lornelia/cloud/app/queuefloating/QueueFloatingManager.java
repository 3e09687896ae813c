package com.lornelia.cloud.app.queuefloating;

/**
 * State of the small "queueing in background" marker: shown with the game's name while the user
 * waits in a queue outside the service page, hidden when the queue ends.
 */
public class QueueFloatingManager {
    private static final QueueFloatingManager INSTANCE = new QueueFloatingManager();
    private String text;
    private boolean showing;

    public static QueueFloatingManager getInstance() {
        return INSTANCE;
    }

    public synchronized void showFloating(String text) {
        this.text = text;
        showing = true;
    }

    public synchronized void hideFloating() {
        showing = false;
    }

    /** The queue ended (served, timed out or cancelled). */
    public synchronized void onQueueFinished() {
        showing = false;
        text = null;
    }

    public synchronized void release() {
        onQueueFinished();
    }
}
