/*
 * Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): grid lines,
 * label count and formatter, fixed minimum/maximum and limit lines of an axis.
 */
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;
    private Float axisMinimum;
    private Float axisMaximum;
    private float granularity;
    private DashPathEffect gridDash;
    private boolean limitLinesBehindData;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels spread evenly from the axis minimum to its maximum. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, Math.min(25, count));
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }
    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** The label text for value, through the formatter the app set. */
    public String getFormattedLabel(float value) {
        ValueFormatter f = valueFormatter != null ? valueFormatter : ValueFormatter.DEFAULT;
        return f.getAxisLabel(value, this);
    }

    public void setAxisMinimum(float min) { axisMinimum = min; }
    public void setAxisMinValue(float min) { setAxisMinimum(min); }
    public void setAxisMaxValue(float max) { axisMaximum = max; }
    /** The fixed minimum, or null when it follows the data. */
    public Float getAxisMinimum() { return axisMinimum; }
    /** The fixed maximum, or null when it follows the data. */
    public Float getAxisMaximum() { return axisMaximum; }

    public void setGranularity(float granularity) { this.granularity = granularity; }
    public float getGranularity() { return granularity; }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }

    public DashPathEffect getGridDashPathEffect() { return gridDash; }

    public void setDrawLimitLinesBehindData(boolean behind) { limitLinesBehindData = behind; }
    public boolean isDrawLimitLinesBehindDataEnabled() { return limitLinesBehindData; }
    public void addLimitLine(LimitLine line) { limitLines.add(line); }
    public void removeAllLimitLines() { limitLines.clear(); }
    public List<LimitLine> getLimitLines() { return limitLines; }
}
