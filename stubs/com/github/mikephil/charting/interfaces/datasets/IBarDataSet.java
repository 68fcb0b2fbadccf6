/*
 * Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting.interfaces.datasets): the
 * type of a bar data set in BarData's list; BarDataSet implements it.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
}
