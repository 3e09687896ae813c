// Stands in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (JitPack only).
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
