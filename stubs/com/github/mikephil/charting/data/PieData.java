/*
 * Stand-in for MPAndroidChart's PieData (com.github.mikephil.charting.data): the one data set of a
 * pie chart.
 */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) {
        addDataSet(set);
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }
}
