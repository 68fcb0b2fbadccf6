/*
 * Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): draws each entry as
 * a bar from zero (segment by segment for stacked entries, one colour per slot), with its value
 * text through the data set's formatter.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws plain entries from zero and stacked ones as segments on a running total.
 */
public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        // Always pads the x range by half a bar width on each side, which the library does only
        // after setFitBars(true).
        return mData.getBarWidth() / 2f;
    }

    @Override
    protected boolean rangeFromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        for (BarDataSet set : mData.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            setTextStyle(set.getValueTextSize(), Color.DKGRAY, null);
            textPaint.setTextAlign(Paint.Align.CENTER);
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < entries.size(); i++) {
                BarEntry e = entries.get(i);
                float left = px(e.getX() - half), right = px(e.getX() + half);
                float[] vals = e.getYVals();
                if (vals == null) {
                    paint.setColor(set.getColor(i));
                    canvas.drawRect(left, py(Math.max(e.getY(), 0f)), right, py(Math.min(e.getY(), 0f)), paint);
                    if (set.isDrawValuesEnabled()) {
                        canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()),
                                (left + right) / 2, py(e.getY()) - 4f * density, textPaint);
                    }
                    continue;
                }
                float base = 0f;
                for (int k = 0; k < vals.length; k++) {
                    // Each slot stacks on the running total whatever its sign; the library stacks
                    // negative slots downward from zero, apart from the positive ones.
                    float top = base + vals[k];
                    paint.setColor(set.getColor(k));
                    canvas.drawRect(left, py(Math.max(base, top)), right, py(Math.min(base, top)), paint);
                    if (set.isDrawValuesEnabled()) {
                        canvas.drawText(set.getValueFormatter().getFormattedValue(vals[k]), (left + right) / 2,
                                (py(base) + py(top)) / 2 + textPaint.getTextSize() / 3, textPaint);
                    }
                    base = top;
                }
            }
        }
    }
}
