/*
 * Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): the easing curves
 * the app names in its animate calls. Those calls only redraw, so no curve is worked out.
 */
package com.github.mikephil.charting.animation;

public final class Easing {
    private Easing() {}

    public interface EasingFunction {
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {};

    public static final EasingFunction EaseInOutQuart = new EasingFunction() {};

    public static final EasingFunction EaseInBounce = new EasingFunction() {};
}
