// Stands in for MPAndroidChart's com.github.mikephil.charting.components.Legend (JitPack only).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
