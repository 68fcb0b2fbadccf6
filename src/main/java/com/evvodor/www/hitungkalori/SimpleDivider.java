/*
 * Paints a grey bar at the bottom edge of each visible row except the last, drawn after and on top
 * of the rows.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A thin grey line under each row of a vertical RecyclerView.
 */
public class SimpleDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int height;

    public SimpleDivider(Context context) {
        paint.setColor(Color.parseColor("#DDDDDD"));
        // The height is the display density rounded, never under one pixel: density 2.75 gives 3
        // px, and 0.4 rounds to 0 and is raised to 1.
        height = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop ends before the last child, so the bottom row gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
