/*
 * Passes every touch on the view to a GestureDetector whose listener judges flings. Only a fling
 * that is mostly horizontal, long enough and fast enough, and goes leftward, calls onSwipeLeft.
 */
package com.evvodor.www.hitungkalori;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a leftward horizontal fling on a view into an onSwipeLeft call, which subclasses override.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * In pixels and pixels per second, the units of MotionEvent coordinates and of fling
     * velocities.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    public OnSwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is needed; without it the detector drops the rest of the
                // gesture and onFling never runs.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The starting event can be null when the detector did not see the down event.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                // Example: dx of -150, a vertical move of 40 and velocityX of 500 make a left
                // swipe. A rightward fling passing the same tests is consumed but calls nothing.
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())
                        && Math.abs(dx) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (dx < 0) {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeLeft() {
    }
}
