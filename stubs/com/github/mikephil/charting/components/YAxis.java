/*
 * Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting.components): a value axis (left
 * or right) with an optional line at zero.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    private boolean drawZeroLine;

    public void setDrawZeroLine(boolean enabled) { drawZeroLine = enabled; }
    public boolean isDrawZeroLineEnabled() { return drawZeroLine; }
}
