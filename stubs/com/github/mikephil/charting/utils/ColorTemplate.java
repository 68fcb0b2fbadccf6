/*
 * Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils): a ready colour
 * list for data sets.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    private ColorTemplate() {}

    /** Five bright colours that tell neighbouring bars apart. */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(230, 80, 70), Color.rgb(250, 170, 40), Color.rgb(70, 170, 90),
            Color.rgb(60, 130, 220), Color.rgb(150, 90, 200)
    };
}
