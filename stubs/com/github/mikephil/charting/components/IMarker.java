/*
 * Stand-in for MPAndroidChart's IMarker (com.github.mikephil.charting.components): what a chart
 * draws over the entry the user picked.
 */
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {
    void refreshContent(Entry e, Highlight highlight);

    MPPointF getOffset();

    /** Draws the marker for the point at (posX, posY) of the chart. */
    void draw(Canvas canvas, float posX, float posY);
}
