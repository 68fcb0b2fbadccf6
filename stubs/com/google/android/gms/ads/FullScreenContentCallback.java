/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback. The stand-in InterstitialAd.load never
 * hands out an ad, so none of these is called; the app overrides all five.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
