/*
 * Stand-in for HorizontalPicker (com.github.jhonnyx2012.horizontalpicker): a scrolling strip of
 * days (day name and number) starting `offset` days before today, `days` days long. The picked day
 * is marked. init() picks today; a tap picks that day; setDate picks the given day, moving the
 * strip when the day lies outside it. Each pick is posted to the DatePickerListener (the listener
 * set at that time).
 */
package com.github.jhonnyx2012.horizontalpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.joda.time.DateTime;

public class HorizontalPicker extends HorizontalScrollView {
    private final LinearLayout strip;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DatePickerListener listener;
    private int days = 14;
    private int offset = 7;
    private DateTime first;
    private DateTime selected;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip);
    }

    public void setListener(DatePickerListener listener) {
        this.listener = listener;
    }

    public void setDays(int days) {
        this.days = Math.max(1, days);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /** This strip has no today button; accepted either way. */
    public void showTodayButton(boolean show) {}

    public void init() {
        DateTime today = new DateTime().withTimeAtStartOfDay();
        first = today.minusDays(offset);
        pick(today);
    }

    public void setDate(DateTime date) {
        DateTime day = date.withTimeAtStartOfDay();
        if (first == null || day.isBefore(first) || !day.isBefore(first.plusDays(days))) {
            first = day.minusDays(offset);
        }
        pick(day);
    }

    private void pick(DateTime day) {
        selected = day;
        build();
        handler.post(() -> {
            if (listener != null) listener.onDateSelected(day);
        });
    }

    private void build() {
        strip.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int cell = (int) (48 * density);
        int selectedIndex = 0;
        for (int i = 0; i < days; i++) {
            DateTime day = first.plusDays(i);
            boolean isSelected = day.equals(selected);
            if (isSelected) selectedIndex = i;
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setText(day.toString("EEE") + "\n" + day.getDayOfMonth());
            view.setTextColor(isSelected ? Color.WHITE : Color.DKGRAY);
            view.setBackground(isSelected ? new ColorDrawable(Color.rgb(33, 150, 243)) : null);
            view.setOnClickListener(v -> pick(day));
            strip.addView(view, new LinearLayout.LayoutParams(cell, cell));
        }
        int left = selectedIndex * cell;
        // Centres the picked day once the strip has its width.
        post(() -> scrollTo(Math.max(0, left - (getWidth() - cell) / 2), 0));
    }
}
