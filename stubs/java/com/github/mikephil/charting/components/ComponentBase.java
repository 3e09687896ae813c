// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by JitPack only): the members the stream monitor calls.
package com.github.mikephil.charting.components;

public class ComponentBase {

    /** The stand-in chart draws no axes, legend or description, so there is nothing to switch. */
    public void setEnabled(boolean enabled) {
    }
}
