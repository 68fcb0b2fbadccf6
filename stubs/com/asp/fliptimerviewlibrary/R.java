/*
 * Stand-in for the R class of the flip-timer library (com.asp.fliptimerviewlibrary): its ids are the
 * app's ids of the clock's children (src/main/res/values/ids_countdownclock.xml).
 */
package com.asp.fliptimerviewlibrary;

public final class R {
    private R() {}

    public static final class id extends com.evvodor.www.hitungkalori.R.id {
    }
}
