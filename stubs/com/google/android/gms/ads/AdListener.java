/* Stand-in for Google Mobile Ads' AdListener (banner events); the app overrides onAdLoaded only. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
