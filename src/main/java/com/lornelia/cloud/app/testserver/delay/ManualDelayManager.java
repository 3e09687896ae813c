/*
 * Keeps a second singleton BaseDelayManager that has no test trigger of its own, so its runs start
 * only through the inherited onDelayData. release only clears the static reference and does not
 * cancel tests already running.
 */
package com.lornelia.cloud.app.testserver.delay;

public class ManualDelayManager extends BaseDelayManager {

    private static volatile ManualDelayManager INSTANCE;

    public ManualDelayManager() {

    }

    public static ManualDelayManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ManualDelayManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ManualDelayManager();
                }
            }
        }
        return INSTANCE;
    }

    public static boolean isReleased() {
        return INSTANCE == null;
    }

    public static void release() {
        INSTANCE = null;
    }


}
