/*
 * Holds one server resource id and the list of IDC nodes that can serve it, as plain getter and
 * setter beans with no logic. The nested IdcListBean is a different type from
 * UseableIdc.IdcListBean despite sharing its simple name, so imports must pick the right one. This
 * one keeps the address, port and queue lengths as strings and the delay as text.
 * UseableIdc.IdcListBean keeps its measured results as ints.
 */
package com.lornelia.cloud.app.testserver.bean;

import java.util.List;

/**
 * A server resource and the IDC nodes it can run in.
 */
public class TestServerInfoNew {

    private String resid;
    /**
     * Not initialised here, so it stays null until setIdc_list is called.
     */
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
     * An IDC node: where to test it, its queue lengths, and the measured delay (ms, as text)
     * and fluctuation (%).
     */
    public static class IdcListBean {

        private String id;
        private String title;
        private String ip;
        /**
         * The port is a string, so it must be parsed before it can be used as a number.
         */
        private String port;
        /**
         * The queue counts are strings, as queue_num also is in UseableIdc.IdcListBean.
         */
        private String queue_num;
        private String feequeue_num;
        private String expqueue_num;
        private boolean is_default;
        /**
         * Each node carries its own resid next to the outer one; the two are set separately and
         * nothing here checks that they match.
         */
        private String resid;
        /**
         * delay is text while netFluctuate is a double, unlike the int fields of
         * UseableIdc.IdcListBean, so values must be converted when results move between the two.
         */
        private String delay;
        private double netFluctuate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getPort() {
            return port;
        }

        public void setPort(String port) {
            this.port = port;
        }

        public String getQueue_num() {
            return queue_num;
        }

        public void setQueue_num(String queue_num) {
            this.queue_num = queue_num;
        }

        public void setFeequeue_num(String feequeue_num) {
            this.feequeue_num = feequeue_num;
        }

        public void setExpqueue_num(String expqueue_num) {
            this.expqueue_num = expqueue_num;
        }

        public void setIs_default(boolean is_default) {
            this.is_default = is_default;
        }

        public String getResid() {
            return resid;
        }

        public void setResid(String resid) {
            this.resid = resid;
        }

        public String getDelay() {
            return delay;
        }

        public void setDelay(String delay) {
            this.delay = delay;
        }

        public double getNetFluctuate() {
            return netFluctuate;
        }

        public void setNetFluctuate(double netFluctuate) {
            this.netFluctuate = netFluctuate;
        }
    }
}
