/*
 * Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter): turns a
 * value into the text drawn for it, as a value label or as an axis label.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.Locale;

public abstract class ValueFormatter {
    /** Used where the app set no formatter. */
    public static final ValueFormatter DEFAULT = new ValueFormatter() {};

    /** Whole numbers without decimals, others with one. */
    public String getFormattedValue(float value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        return String.format(Locale.US, "%.1f", value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }
}
