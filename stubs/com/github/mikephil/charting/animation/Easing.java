/*
 * Stand-in for MPAndroidChart's Easing (com.github.mikephil.charting.animation): the easing curves
 * the app names in its animate calls.
 */
package com.github.mikephil.charting.animation;

import android.animation.TimeInterpolator;

public final class Easing {
    private Easing() {}

    public interface EasingFunction extends TimeInterpolator {
    }

    public static final EasingFunction EaseInOutQuad = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 2f * t * t : 1f - (float) Math.pow(-2f * t + 2f, 2) / 2f;
        }
    };

    public static final EasingFunction EaseInOutQuart = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            return t < 0.5f ? 8f * t * t * t * t : 1f - (float) Math.pow(-2f * t + 2f, 4) / 2f;
        }
    };

    public static final EasingFunction EaseInBounce = new EasingFunction() {
        @Override
        public float getInterpolation(float t) {
            return 1f - bounceOut(1f - t);
        }
    };

    private static float bounceOut(float t) {
        final float n = 7.5625f, d = 2.75f;
        if (t < 1f / d) return n * t * t;
        if (t < 2f / d) { t -= 1.5f / d; return n * t * t + 0.75f; }
        if (t < 2.5f / d) { t -= 2.25f / d; return n * t * t + 0.9375f; }
        t -= 2.625f / d;
        return n * t * t + 0.984375f;
    }
}
