/*
 * Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting.components): where and how the
 * chart lists its series (colour form and label).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    /**
     * The library's enums also hold CIRCLE, NONE, EMPTY and DEFAULT forms and CENTER alignments;
     * this stub keeps only the values listed.
     */
    public enum LegendForm { SQUARE, LINE }
    public enum LegendVerticalAlignment { TOP, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, RIGHT }
    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form = LegendForm.SQUARE;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private boolean drawInside;

    public void setForm(LegendForm form) { this.form = form; }
    public LegendForm getForm() { return form; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { verticalAlignment = a; }
    public LegendVerticalAlignment getVerticalAlignment() { return verticalAlignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { horizontalAlignment = a; }
    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }
    /** Entries always run in one row. */
    public void setOrientation(LegendOrientation orientation) {}
    public void setDrawInside(boolean inside) { drawInside = inside; }
    public boolean isDrawInsideEnabled() { return drawInside; }
}
