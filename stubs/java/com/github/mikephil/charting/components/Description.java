// Stands in for MPAndroidChart's com.github.mikephil.charting.components.Description (JitPack only).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
