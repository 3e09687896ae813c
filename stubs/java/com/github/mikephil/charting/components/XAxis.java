// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served by JitPack only): the members the stream monitor calls.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
}
