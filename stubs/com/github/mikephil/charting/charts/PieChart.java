/*
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): draws the entries as
 * slices (slice i in the data set's colour i, from the top clockwise), the hole in the middle and
 * the value texts when the data asks for them.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private float holeRadiusPercent = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slice text is an entry's label; the entries here carry none, so there is nothing to draw. */
    public void setDrawSliceText(boolean enabled) {}

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) total += Math.abs(e.getValue());
        if (total <= 0f) return;
        float radius = Math.min(area.width(), area.height()) / 2f - 4f * density;
        if (radius <= 0f) return;
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float hole = drawHole ? radius * holeRadiusPercent / 100f : 0f;
        setTextStyle(set.getValueTextSize(), drawHole ? Color.DKGRAY : Color.WHITE, null);
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        if (!set.isDrawValuesEnabled()) return;
        angle = 270f;
        float textRadius = drawHole ? (radius + hole) / 2f : radius * 0.6f;
        for (PieEntry e : entries) {
            float sweep = Math.abs(e.getValue()) / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2f);
            canvas.drawText(set.getValueFormatter().getFormattedValue(e.getValue()),
                    cx + (float) Math.cos(mid) * textRadius,
                    cy + (float) Math.sin(mid) * textRadius + textPaint.getTextSize() / 3, textPaint);
            angle += sweep;
        }
    }
}
