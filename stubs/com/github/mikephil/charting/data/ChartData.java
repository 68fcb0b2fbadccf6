/*
 * Stand-in for MPAndroidChart's ChartData base (com.github.mikephil.charting.data): the data sets
 * one chart shows, with their value range.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans every entry each time a bound getter is called, instead of caching the bounds in
 * calcMinMax as MPAndroidChart does, so entries changed later count without notifyDataChanged.
 */
public abstract class ChartData<S extends DataSet<? extends Entry>> {
    private final List<S> dataSets = new ArrayList<>();

    protected void addDataSet(S set) {
        dataSets.add(set);
    }

    public List<S> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int n = 0;
        for (S s : dataSets) n += s.getEntries().size();
        return n;
    }

    /** Turns the value texts of every data set on or off. */
    public void setDrawValues(boolean enabled) {
        for (S s : dataSets) s.setDrawValues(enabled);
    }

    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (S s : dataSets) for (Entry e : s.getEntries()) m = Math.min(m, e.getX());
        return m;
    }

    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (S s : dataSets) for (Entry e : s.getEntries()) m = Math.max(m, e.getX());
        return m;
    }

    public float getYMin() {
        float m = Float.MAX_VALUE;
        for (S s : dataSets) for (Entry e : s.getEntries()) m = Math.min(m, e.getY());
        return m;
    }

    public float getYMax() {
        float m = -Float.MAX_VALUE;
        for (S s : dataSets) for (Entry e : s.getEntries()) m = Math.max(m, e.getY());
        return m;
    }
}
