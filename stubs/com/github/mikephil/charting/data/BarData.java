/*
 * Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data): the bar data sets of a
 * bar chart and the bar width (in x units).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    private float barWidth = 0.85f;

    public BarData(List<IBarDataSet> sets) {
        // BarDataSet is the only kind of IBarDataSet.
        for (IBarDataSet s : sets) addDataSet((BarDataSet) s);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }
}
