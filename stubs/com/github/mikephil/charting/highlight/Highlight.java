/*
 * Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): the pick of an
 * entry, handed to the marker with the entry; the app reads nothing from it.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
