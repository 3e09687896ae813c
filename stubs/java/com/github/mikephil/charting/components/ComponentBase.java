// Stands in for MPAndroidChart's com.github.mikephil.charting.components.ComponentBase (JitPack only).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
