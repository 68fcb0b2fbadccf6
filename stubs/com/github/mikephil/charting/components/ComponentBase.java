/*
 * Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components): what axes,
 * legend, description and limit lines share: on/off, text colour, size, typeface and offsets.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private Typeface typeface;
    private float xOffset = 5f;
    private float yOffset = 5f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public boolean isEnabled() { return enabled; }
    public void setTextColor(int color) { textColor = color; }
    public int getTextColor() { return textColor; }
    public void setTextSize(float size) { textSize = size; }
    /** In dp. */
    public float getTextSize() { return textSize; }
    public void setTypeface(Typeface typeface) { this.typeface = typeface; }
    public Typeface getTypeface() { return typeface; }
    public void setXOffset(float offset) { xOffset = offset; }
    /** In dp. */
    public float getXOffset() { return xOffset; }
    public void setYOffset(float offset) { yOffset = offset; }
    /** In dp. */
    public float getYOffset() { return yOffset; }
}
