/*
 * Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView), which needs
 * Google's ad servers: inflated from the layouts, it loads nothing and takes no room (0 x 0),
 * so no AdListener event ever comes.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    /** No ad network here: nothing is fetched and the listener is not called. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing loads, so the listener has nothing to hear. */
    public void setAdListener(AdListener listener) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
