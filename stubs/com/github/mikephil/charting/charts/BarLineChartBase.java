/*
 * Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting.charts): the part of
 * bar and line charts with x/y axes: it maps values into the content area and draws the grid, axis
 * labels (through the app's formatter), limit lines and borders; subclasses draw the data. A tap
 * picks the nearest entry and shows the marker over it, when a marker is set. No drag or zoom.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out the ranges and the content area afresh on every draw, with no viewport matrix, so px
 * and py use the last draw's ranges; the library keeps a transformer for each axis.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * Starts true, whereas the library draws no grid background until it is enabled.
     */
    private boolean drawGridBackground = true;
    private boolean drawBorders;
    private float[] viewPortOffsets;
    private Entry highlighted;

    /** The content area and the value ranges of the last draw. */
    protected final RectF content = new RectF();
    protected float xMin, xMax, yMin, yMax;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    /** Accepted; the chart does not drag. */
    public void setDragEnabled(boolean enabled) {}
    /** Accepted; the chart does not zoom. */
    public void setScaleEnabled(boolean enabled) {}
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    /** Fixed space (px) between the view's edges and the content area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    @Override
    public void setData(T data) {
        highlighted = null;
        super.setData(data);
    }

    /** Half the width (x units) that an entry takes on each side of its x. */
    protected abstract float xSpace();

    /** Whether the value range always holds zero (bars grow from it). */
    protected abstract boolean rangeFromZero();

    protected abstract void drawData(Canvas canvas);

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        XAxis xAxis = getXAxis();
        // Both sides use the range, grid and limit lines of one axis, the left one unless only the
        // right is enabled; in the library each axis has its own range, grid and limit lines.
        YAxis yAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
        float dataXMin = mData.getXMin(), dataXMax = mData.getXMax();
        xMin = dataXMin - xSpace();
        xMax = dataXMax + xSpace();
        if (xMax <= xMin) { xMin -= 0.5f; xMax += 0.5f; }
        float lo = mData.getYMin(), hi = mData.getYMax();
        // For bars the range is stretched to hold zero and starts at zero when no value is
        // negative, so data 3..10 gives 0..11. The library's axis instead starts 10% of the range
        // below the data minimum unless a minimum is set.
        if (rangeFromZero()) { lo = Math.min(lo, 0f); hi = Math.max(hi, 0f); }
        float span = hi > lo ? hi - lo : Math.max(1f, Math.abs(hi));
        yMin = yAxis.getAxisMinimum() != null ? yAxis.getAxisMinimum()
                : (rangeFromZero() && lo == 0f ? 0f : lo - span * 0.1f);
        yMax = yAxis.getAxisMaximum() != null ? yAxis.getAxisMaximum() : hi + span * 0.1f;
        if (yMax <= yMin) yMax = yMin + 1f;

        List<Float> yLabels = axisLabels(yAxis, yMin, yMax);
        List<Float> xLabels = xLabels(xAxis, dataXMin, dataXMax);
        setTextStyle(xAxis.getTextSize(), xAxis.getTextColor(), xAxis.getTypeface());
        float xLabelH = textPaint.getTextSize() + xAxis.getYOffset() * density;
        if (viewPortOffsets != null) {
            content.set(viewPortOffsets[0], viewPortOffsets[1],
                    getWidth() - viewPortOffsets[2], getHeight() - viewPortOffsets[3]);
        } else {
            float pad = 8f * density;
            content.set(area.left + pad, area.top + pad, area.right - pad, area.bottom - pad);
            setTextStyle(yAxis.getTextSize(), yAxis.getTextColor(), yAxis.getTypeface());
            float yLabelW = 0f;
            for (float v : yLabels) yLabelW = Math.max(yLabelW, textPaint.measureText(yAxis.getFormattedLabel(v)));
            yLabelW += yAxis.getXOffset() * density;
            if (axisLeft.isEnabled()) content.left += yLabelW;
            if (axisRight.isEnabled()) content.right -= yLabelW;
            if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= xLabelH;
            if (xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP) content.top += xLabelH;
        }
        if (content.width() <= 0 || content.height() <= 0) return;

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density / 2);
        paint.setColor(Color.LTGRAY);
        if (yAxis.isEnabled() && yAxis.isDrawGridLinesEnabled()) {
            paint.setPathEffect(yAxis.getGridDashPathEffect());
            for (float v : yLabels) canvas.drawLine(content.left, py(v), content.right, py(v), paint);
            paint.setPathEffect(null);
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            for (float v : xLabels) canvas.drawLine(px(v), content.top, px(v), content.bottom, paint);
        }
        if (yAxis.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, yAxis);
        drawData(canvas);
        if (!yAxis.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, yAxis);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        if (yAxis.isDrawZeroLineEnabled() && yMin <= 0f && yMax >= 0f) {
            canvas.drawLine(content.left, py(0f), content.right, py(0f), paint);
        }
        if (drawBorders) canvas.drawRect(content, paint);
        drawYAxis(canvas, axisLeft, yLabels, true);
        drawYAxis(canvas, axisRight, yLabels, false);
        drawXAxis(canvas, xAxis, xLabels);
        drawMarker(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> values, boolean left) {
        if (!axis.isEnabled()) return;
        float x = left ? content.left : content.right;
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
        setTextStyle(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float off = (left ? -1 : 1) * axis.getXOffset() * density;
        for (float v : values) {
            canvas.drawText(axis.getFormattedLabel(v), x + off, py(v) + textPaint.getTextSize() / 3, textPaint);
        }
    }

    private void drawXAxis(Canvas canvas, XAxis axis, List<Float> values) {
        if (!axis.isEnabled()) return;
        boolean bottom = axis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float lineY = bottom ? content.bottom : content.top;
        if (axis.isDrawAxisLineEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawLine(content.left, lineY, content.right, lineY, paint);
        }
        setTextStyle(axis.getTextSize(), axis.getTextColor(), axis.getTypeface());
        float size = textPaint.getTextSize(), off = axis.getYOffset() * density;
        float y;
        switch (axis.getPosition()) {
            case BOTTOM: y = content.bottom + off + size; break;
            case TOP_INSIDE: y = content.top + off + size; break;
            default: y = content.top - off; break;
        }
        float angle = axis.getLabelRotationAngle();
        for (float v : values) {
            String label = axis.getFormattedLabel(v);
            float x = px(v);
            if (angle != 0f) {
                // Rotated labels start at the axis and run away from it.
                textPaint.setTextAlign(Paint.Align.LEFT);
                int save = canvas.save();
                canvas.rotate(angle, x, lineY + off);
                canvas.drawText(label, x, lineY + off + size / 3, textPaint);
                canvas.restoreToCount(save);
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, y, textPaint);
            }
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        for (LimitLine l : axis.getLimitLines()) {
            if (!l.isEnabled() || l.getLimit() < yMin || l.getLimit() > yMax) continue;
            float y = py(l.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(l.getLineColor());
            paint.setStrokeWidth(l.getLineWidth() * density);
            paint.setPathEffect(l.getDashPathEffect());
            canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setPathEffect(null);
            paint.setStrokeWidth(density / 2);
            if (l.getLabel() != null && !l.getLabel().isEmpty()) {
                setTextStyle(l.getTextSize(), l.getTextColor(), l.getTypeface());
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(l.getLabel(), content.right - l.getXOffset() * density,
                        y - l.getYOffset() * density, textPaint);
            }
        }
    }

    /** Label values: forced ones spread evenly over [min, max], others on a round step. */
    private static List<Float> axisLabels(YAxis axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        int n = axis.getLabelCount();
        if (axis.isForceLabelsEnabled()) {
            for (int i = 0; i < n; i++) values.add(min + (max - min) * i / (n - 1));
            return values;
        }
        double raw = (max - min) / n;
        double mag = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / mag;
        double step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * mag;
        if (axis.getGranularity() > 0) step = Math.max(step, axis.getGranularity());
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-6; v += step) values.add((float) v);
        return values;
    }

    /** One label per x step of the data (granularity, else 1), thinned to the label count. */
    private static List<Float> xLabels(XAxis axis, float min, float max) {
        List<Float> values = new ArrayList<>();
        float step = axis.getGranularity() > 0 ? axis.getGranularity() : 1f;
        int count = (int) Math.floor((max - min) / step) + 1;
        // X labels start at the smallest data x and step by the granularity, widened to fit the
        // label count; the library computes x labels like y labels, on a rounded step over the
        // axis range.
        if (count > axis.getLabelCount()) step *= (float) Math.ceil((double) count / axis.getLabelCount());
        for (float v = min; v <= max + step * 1e-3f; v += step) values.add(v);
        return values;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || marker == null || mData == null || content.width() <= 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry nearest = null;
            for (DataSet<? extends Entry> set : mData.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    // Picks by x pixel distance only, and the first entry found wins a tie; the
                    // library, among the entries at the closest x, also weighs the touch's y
                    // distance.
                    if (nearest == null || Math.abs(px(e.getX()) - event.getX()) < Math.abs(px(nearest.getX()) - event.getX())) {
                        nearest = e;
                    }
                }
            }
            highlighted = nearest == highlighted ? null : nearest;
            invalidate();
        }
        return true;
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) return;
        marker.refreshContent(highlighted, new Highlight());
        marker.draw(canvas, px(highlighted.getX()), py(highlighted.getY()));
    }
}
