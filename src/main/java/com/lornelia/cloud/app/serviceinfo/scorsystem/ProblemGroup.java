/*
 * Holds one named category of complaint reasons for the scoring dialog, each ReasonItem carrying a
 * display name and a checked flag that the reason grid sets when a checkbox is clicked and that
 * submitFeedback reads.
 */
package com.lornelia.cloud.app.serviceinfo.scorsystem;

import com.huawei.android.hms.agent.common.INoProguard;

import java.util.List;

/**
 * 不爽的理由
 */
public class ProblemGroup implements INoProguard{

    private String name; //分类名称
    private List<ReasonItem> reasons; //具体分类下的理由集合

    /**
     * The list passed in is stored as is, so later changes to it show through this group.
     */
    public ProblemGroup(String name, List<ReasonItem> reasons) {
        this.name = name;
        this.reasons = reasons;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ReasonItem> getReasons() {
        return reasons;
    }

    public void setReasons(List<ReasonItem> reasons) {
        this.reasons = reasons;
    }

    public static class ReasonItem implements INoProguard{
        private String name;
        /**
         * Starts false because the constructor leaves it unset.
         */
        private boolean checked;

        public ReasonItem(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

}
