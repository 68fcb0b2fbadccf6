/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data): one point of a chart,
 * an x and a y value (an optional tag object is accepted; nothing reads it).
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public Entry(float x, float y, Object data) {
        this(x, y);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
