/*
 * Stand-in for the flip-timer library's CountDownClock (com.asp.fliptimerviewlibrary): shows the
 * time left as days, hours, minutes and seconds (two digits each, a label under them) and counts it
 * down once a second to zero. Its children are laid out as the app reaches into them: child 0 is a
 * row (LinearLayout) of one RelativeLayout per unit; the days one holds the two day digits
 * (firstDigitDays, secondDigitDays) and, as its third child, the days label; the hour, minute and
 * second labels have the ids ddd, ds and sssk.
 */
package com.asp.fliptimerviewlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CountDownClock extends LinearLayout {
    private final TextView[][] digits = new TextView[4][2];
    private long endMillis;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0L, endMillis - SystemClock.elapsedRealtime());
            show(left);
            // The shown (rounded-up) second changes when the time left crosses a whole second.
            long next = left % 1000L;
            if (left > 0L) postDelayed(this, next == 0L ? 1000L : next);
        }
    };

    public CountDownClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        int[] firstIds = {R.id.firstDigitDays, View.generateViewId(), View.generateViewId(), View.generateViewId()};
        int[] secondIds = {R.id.secondDigitDays, View.generateViewId(), View.generateViewId(), View.generateViewId()};
        int[] labelIds = {View.generateViewId(), R.id.ddd, R.id.ds, R.id.sssk};
        String[] labels = {"Days", "Hours", "Minutes", "Seconds"};
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        for (int u = 0; u < 4; u++) {
            RelativeLayout unit = new RelativeLayout(context);
            digits[u][0] = digit(context, firstIds[u]);
            unit.addView(digits[u][0]);
            digits[u][1] = digit(context, secondIds[u]);
            RelativeLayout.LayoutParams second = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            second.addRule(RelativeLayout.RIGHT_OF, firstIds[u]);
            second.leftMargin = gap / 2;
            unit.addView(digits[u][1], second);
            TextView label = new TextView(context);
            label.setId(labelIds[u]);
            label.setText(labels[u]);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            RelativeLayout.LayoutParams under = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            under.addRule(RelativeLayout.BELOW, firstIds[u]);
            unit.addView(label, under);
            LayoutParams unitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            unitParams.setMargins(gap, 0, gap, 0);
            row.addView(unit, unitParams);
        }
        show(0L);
    }

    private static TextView digit(Context context, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextColor(Color.WHITE);
        view.setBackground(new ColorDrawable(Color.rgb(48, 48, 48)));
        view.setPadding(12, 4, 12, 4);
        return view;
    }

    /** Starts counting down from millis (the time left) to zero. */
    public void startCountDown(long millis) {
        endMillis = SystemClock.elapsedRealtime() + millis;
        removeCallbacks(tick);
        tick.run();
    }

    private void show(long millis) {
        long seconds = (millis + 999L) / 1000L;
        long[] units = {Math.min(99L, seconds / 86400L), seconds / 3600L % 24L, seconds / 60L % 60L, seconds % 60L};
        for (int u = 0; u < 4; u++) {
            digits[u][0].setText(String.valueOf(units[u] / 10L));
            digits[u][1].setText(String.valueOf(units[u] % 10L));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (endMillis > 0L) {
            removeCallbacks(tick);
            tick.run();
        }
    }
}
