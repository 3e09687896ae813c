// Stand-in for the chart library the stream monitor uses under com.github.mikephil.chart (MPAndroidChart with shrunk member names; served by no registry): ComponentBase; h(boolean) is setEnabled.
package com.github.mikephil.chart.components;

public abstract class ComponentBase {
    protected boolean enabled = true;

    /** setEnabled */
    public void h(boolean enabled) {
        this.enabled = enabled;
    }

}
