/*
 * Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting.data): the line data sets of
 * a line chart.
 */
package com.github.mikephil.charting.data;

public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... sets) {
        for (LineDataSet s : sets) addDataSet(s);
    }
}
