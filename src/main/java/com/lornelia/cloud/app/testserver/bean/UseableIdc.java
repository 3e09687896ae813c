/*
 * Carries the outcome of node testing for one resource: the resource id and a list of usable
 * nodes. Its nested IdcListBean is Comparable, so Collections.sort or List.sort orders such a list
 * by ascending level and, within a level, by ascending delay.
 */
package com.lornelia.cloud.app.testserver.bean;

import java.util.List;

/**
 * Result of the delay test for one server resource: its usable nodes, best first.
 */
public class UseableIdc {

    private String resid;
    private List<IdcListBean> idc_list;

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public List<IdcListBean> getIdc_list() {
        return idc_list;
    }

    public void setIdc_list(List<IdcListBean> idc_list) {
        this.idc_list = idc_list;
    }
    /**
     * A usable node: measured delay (ms) and fluctuation (%), its level (the lower the
     * better) and queue length. Sorted by level, then delay.
     */
    public static class IdcListBean implements Comparable<IdcListBean> {

        private String id;
        private int delay;
        private int netFluctuate;
        /**
         * Set only through the five-argument constructor; compareTo reads it directly.
         */
        private int level;
        private String queue_num;

        public IdcListBean() {
        }

        public IdcListBean(String id, int delay, int netFluctuate, int level, String queueNum) {
            this.id = id;
            this.delay = delay;
            this.netFluctuate = netFluctuate;
            this.level = level;
            this.queue_num = queueNum;
        }

        @Override
        public int compareTo(IdcListBean o) {
            // Level decides first: a node with level 1 and delay 300 sorts before one with level 2
            // and delay 20. Comparing with < rather than subtracting means large or negative
            // values cannot overflow the result.
            if (level != o.level) {
                return level < o.level ? -1 : 1;
            }
            // Equal level and equal delay give 0, so a stable sort keeps such nodes in their input
            // order.
            return delay < o.delay ? -1 : (delay == o.delay ? 0 : 1);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public int getNetFluctuate() {
            return netFluctuate;
        }

        public void setNetFluctuate(int netFluctuate) {
            this.netFluctuate = netFluctuate;
        }

        public String getQueue_num() {
            return queue_num;
        }

        public void setQueue_num(String queue_num) {
            this.queue_num = queue_num;
        }
    }
}
