/*
 * Stand-in for MultiWaveHeader (com.scwang.wave): a header view that draws a few overlapping,
 * translucent sine waves filled down to its bottom edge.
 */
package com.scwang.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        // Three waves: each with its own length, phase, height and shade of blue.
        float[][] waves = {{1.0f, 0f, 0.55f}, {1.4f, 1.2f, 0.62f}, {0.8f, 2.4f, 0.70f}};
        int[] colors = {Color.argb(90, 33, 150, 243), Color.argb(110, 30, 136, 229), Color.argb(140, 25, 118, 210)};
        float amplitude = h * 0.08f;
        for (int k = 0; k < waves.length; k++) {
            path.reset();
            path.moveTo(0, h);
            for (int x = 0; x <= w; x += 4) {
                double angle = 2 * Math.PI * x / (w * waves[k][0]) + waves[k][1];
                path.lineTo(x, h * waves[k][2] + (float) Math.sin(angle) * amplitude);
            }
            path.lineTo(w, h);
            path.close();
            paint.setColor(colors[k]);
            canvas.drawPath(path, paint);
        }
    }
}
