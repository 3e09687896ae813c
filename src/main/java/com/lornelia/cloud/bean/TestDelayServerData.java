/*
 * Holds a reply with a success flag, a message, the TestServerInfo entries to test and an Extra
 * block. Extra carries two Level objects, one for delay and one for network fluctuation, each with
 * excellent, medium and inferior bounds. It also holds max_idc, the largest number of nodes to
 * offer. Level has a no-argument constructor and one that takes all three bounds, so default
 * thresholds can be built in code.
 */
package com.lornelia.cloud.bean;

import java.util.List;

/**
 * Reply of the IDC list request: the nodes to test and the thresholds.
 */
public class TestDelayServerData {

    private boolean success;
    private String msg;
    private List<TestServerInfo> data;
    private Extra extra;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public List<TestServerInfo> getData() {
        return data;
    }

    public void setData(List<TestServerInfo> data) {
        this.data = data;
    }

    public Extra getExtra() {
        return extra;
    }
    /**
     * Thresholds of the delay test and the most nodes to offer.
     */
    public static class Extra {

        private Level delay_param;
        private Level netWork_param;
        /**
         * An int that stays 0 when never set.
         */
        private int max_idc;

        public Level getDelay_param() {
            return delay_param;
        }

        public void setDelay_param(Level delay_param) {
            this.delay_param = delay_param;
        }

        public Level getNetWork_param() {
            return netWork_param;
        }

        public void setNetWork_param(Level netWork_param) {
            this.netWork_param = netWork_param;
        }

        public int getMax_idc() {
            return max_idc;
        }

        public void setMax_idc(int max_idc) {
            this.max_idc = max_idc;
        }
    }
    /**
     * Thresholds of one measure.
     */
    public static class Level {

        /**
         * The three bounds are stored as given; nothing here checks their order.
         */
        private int excellent;
        private int medium;
        private int inferior;

        public Level() {
        }

        public Level(int excellent, int medium, int inferior) {
            this.excellent = excellent;
            this.medium = medium;
            this.inferior = inferior;
        }

        public int getExcellent() {
            return excellent;
        }

        public int getMedium() {
            return medium;
        }

        public int getInferior() {
            return inferior;
        }
    }
}
