package com.lornelia.cloud.bean;

/**
 * Queue state of the user: position, queue assist (1 = on) and expected wait.
 */
public class QueueInfo {

    private int order;
    private int queue_assist;
    private int time;

    public int getOrder() {
        return order;
    }

    public int getQueue_assist() {
        return queue_assist;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
