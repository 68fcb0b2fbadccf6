/*
 * Stand-in for SwipeMenuListView's SwipeMenuItem (com.baoyz.swipemenulistview): one button of a
 * swipe menu: background, width (px), icon, title and its size (sp) and colour.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Ignores the context and keeps icons as resource ids; the library loads a Drawable, which its
 * getIcon returns.
 */
public class SwipeMenuItem {
    private Drawable background;
    private int width;
    private int icon;
    private String title;
    private int titleSize = 14;
    private int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) { this.background = background; }
    public Drawable getBackground() { return background; }
    public void setWidth(int width) { this.width = width; }
    public int getWidth() { return width; }
    public void setIcon(int resId) { icon = resId; }
    public int getIcon() { return icon; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setTitleSize(int sp) { titleSize = sp; }
    public int getTitleSize() { return titleSize; }
    public void setTitleColor(int color) { titleColor = color; }
    public int getTitleColor() { return titleColor; }
}
