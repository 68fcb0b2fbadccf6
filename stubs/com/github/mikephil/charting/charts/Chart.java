/*
 * Stand-in for MPAndroidChart's Chart base (com.github.mikephil.charting.charts): a View that keeps
 * the data, legend, description and x axis the app sets, and draws them (or the no-data text).
 * Animate calls are accepted and simply redraw.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {
    /** getPaint key of the paint of the no-data text. */
    public static final int PAINT_INFO = 7;

    protected T mData;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private String noDataText = "No chart data available.";
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected boolean touchEnabled = true;
    protected IMarker marker;
    private final float[] extraOffsets = new float[4];
    protected final float density;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(12f * density);
        setWillNotDraw(false);
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    /** Ranges and labels are worked out at each draw, so this only redraws. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Legend getLegend() { return legend; }
    public Description getDescription() { return description; }

    public void setDescription(Description desc) {
        // Only text, colour and on/off are copied onto the chart's own description, where the
        // library keeps the given object, so a size or typeface set on desc is lost here.
        description.setText(desc.getText());
        description.setTextColor(desc.getTextColor());
        description.setEnabled(desc.isEnabled());
    }

    public XAxis getXAxis() { return xAxis; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * Only PAINT_INFO gives a paint in this stub; the library also returns its description paint
     * for its description key.
     */
    public Paint getPaint(int which) {
        return which == PAINT_INFO ? infoPaint : null;
    }

    /**
     * No animation runs in this stub: the three animate calls only redraw, where the library
     * animates the values over the given duration.
     */
    public void animateX(int durationMillis, Easing.EasingFunction easing) { invalidate(); }
    public void animateY(int durationMillis, Easing.EasingFunction easing) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }

    public void setMarker(IMarker marker) { this.marker = marker; }
    public void setMarkerView(IMarker marker) { setMarker(marker); }

    /** Extra space (dp) around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        invalidate();
    }

    /** Draws the data inside area (the view less extra offsets and legend). */
    protected abstract void drawChart(Canvas canvas, RectF area);

    @Override
    protected void onDraw(Canvas canvas) {
        // Unlike the library, which shows the no-data text only when no data is set, data with
        // zero entries shows it here too.
        if (mData == null || mData.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            }
            return;
        }
        RectF area = new RectF(extraOffsets[0] * density, extraOffsets[1] * density,
                getWidth() - extraOffsets[2] * density, getHeight() - extraOffsets[3] * density);
        drawLegend(canvas, area);
        drawChart(canvas, area);
        if (description.isEnabled() && !TextUtils.isEmpty(description.getText())) {
            setTextStyle(description.getTextSize(), description.getTextColor(), null);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            // The text sits a fixed 8 dp from the view's bottom-right corner in the default
            // typeface, whereas the library places it by the description's x and y offsets and
            // uses its typeface.
            canvas.drawText(description.getText(), getWidth() - 8f * density, getHeight() - 8f * density, textPaint);
        }
    }

    protected void setTextStyle(float sizeDp, int color, android.graphics.Typeface typeface) {
        textPaint.setTextSize(sizeDp * density);
        textPaint.setColor(color);
        textPaint.setTypeface(typeface);
    }

    /** One row of colour forms and labels: a data set's stack labels, or its own label. */
    private void drawLegend(Canvas canvas, RectF area) {
        if (!legend.isEnabled()) return;
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            String[] stack = set instanceof BarDataSet ? ((BarDataSet) set).getStackLabels() : null;
            if (stack != null) {
                for (int i = 0; i < stack.length; i++) {
                    labels.add(stack[i]);
                    colors.add(set.getColor(i));
                }
            } else if (!TextUtils.isEmpty(set.getLabel())) {
                labels.add(set.getLabel());
                colors.add(set.getColor(0));
            }
        }
        if (labels.isEmpty()) return;
        setTextStyle(legend.getTextSize(), legend.getTextColor(), legend.getTypeface());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = 8f * density, gap = 6f * density, textH = textPaint.getTextSize();
        float width = 0f;
        for (String l : labels) width += form + gap / 2 + textPaint.measureText(l) + gap;
        float stripH = Math.max(form, textH) + 2 * legend.getYOffset() * density;
        boolean top = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float cy = top ? area.top + stripH / 2 : area.bottom - stripH / 2;
        if (!legend.isDrawInsideEnabled()) {
            if (top) area.top += stripH; else area.bottom -= stripH;
        }
        float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT
                ? area.right - width - legend.getXOffset() * density : area.left + legend.getXOffset() * density;
        for (int i = 0; i < labels.size(); i++) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawRect(x, cy - density, x + form, cy + density, paint);
            } else {
                canvas.drawRect(x, cy - form / 2, x + form, cy + form / 2, paint);
            }
            x += form + gap / 2;
            canvas.drawText(labels.get(i), x, cy + textH / 3, textPaint);
            x += textPaint.measureText(labels.get(i)) + gap;
        }
    }
}
