/*
 * Records one data center's measured delay, fluctuation and quality level, and sorts such records
 * by delay alone, lowest first. Level_Excellent, Level_Good and Level_Normal are 1, 2 and 3, and
 * level starts at Level_Normal, though no setter restricts it to them. title starts as an empty
 * string rather than null.
 */
package com.lornelia.cloud.bean;

import android.support.annotation.NonNull;

public class UsableIdc implements Comparable{

    public static final int Level_Excellent = 1;
    public static final int Level_Good =2;
    public static final int Level_Normal = 3;
    private String id;
    private int delay;
    private String title = "";
    private int netFluctuate;
    private int level = Level_Normal;
    public UsableIdc(){}
    public UsableIdc(String id,int delay,int netFluctuate,int level){
        this.id = id;
        this.delay = delay;
        this.netFluctuate = netFluctuate;
        this.level = level;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int compareTo(@NonNull Object o) {

        // Sorts in ascending order of delay: delays 30 and 50 give 30 - 50 = -20, so the entry
        // with 30 sorts first. Level, netFluctuate and title are ignored, and an argument that is
        // not a UsableIdc throws ClassCastException.
        return this.delay - ((UsableIdc)o).getDelay();
    }
}
