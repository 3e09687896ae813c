/*
 * Describes one candidate server with its address, queue counts, delay and fluctuation, and
 * defines how such servers sort. compareTo looks at feequeue_num first and at delay only on a tie.
 * It parses each value from text and treats an empty or null value as Integer.MAX_VALUE.
 * queue_num, expqueue_num, netFluctuate and is_default play no part in that order. Apart from
 * netFluctuate, the numbers are kept as strings, so a value that is not a valid integer makes
 * compareTo throw NumberFormatException.
 */
package com.lornelia.cloud.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class TestServerInfo implements Comparable {

    private String id;
    private String title;
    private String ip;
    private String port;
    private String queue_num;
    private String mark;
    private String delay;
    private boolean is_default;
    private String resid;
    private double netFluctuate;

    public double getNetFluctuate() {
        return netFluctuate;
    }

    public void setNetFluctuate(double netFluctuate) {
        this.netFluctuate = netFluctuate;
    }

    private String feequeue_num ;
    private String expqueue_num ;

    public String getFeequeue_num() {
        return feequeue_num;
    }

    public void setFeequeue_num(String feequeue_num) {
        this.feequeue_num = feequeue_num;
    }

    public String getExpqueue_num() {
        return expqueue_num;
    }

    public void setExpqueue_num(String expqueue_num) {
        this.expqueue_num = expqueue_num;
    }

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

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public boolean is_default() {
        return is_default;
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

    /** Orders by paid queue length first, then by delay; missing values sort last. */
    @Override
    public int compareTo(@NonNull Object o) {
        // The raw Comparable accepts any Object, so this cast throws ClassCastException if the
        // argument is not a TestServerInfo.
        TestServerInfo server = (TestServerInfo) o;
        int fee = TextUtils.isEmpty(server.getFeequeue_num()) ? Integer.MAX_VALUE : Integer.parseInt(server.getFeequeue_num());
        int feeQueue = TextUtils.isEmpty(this.getFeequeue_num()) ? Integer.MAX_VALUE : Integer.parseInt(this.getFeequeue_num());
        // Example: this has feequeue_num "3" and the other has "5", giving 3 - 5 = -2, so this
        // sorts first. If both have "3" and the delays are "40" here and "25" there, the result is
        // 40 - 25 = 15 and the other server comes first.
        if (feeQueue == fee) {
            int delay = TextUtils.isEmpty(server.getDelay()) ? Integer.MAX_VALUE : Integer.parseInt(server.getDelay());
            int delay2 = TextUtils.isEmpty(this.getDelay()) ? Integer.MAX_VALUE : Integer.parseInt(this.getDelay());
            return delay2 - delay;
        }
        return feeQueue - fee;
    }
}
