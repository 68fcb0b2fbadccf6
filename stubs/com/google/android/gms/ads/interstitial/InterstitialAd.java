/*
 * Stand-in for Google Mobile Ads' full-screen ad (com.google.android.gms.ads.interstitial), which
 * needs Google's ad servers: there is no ad network here, so every load ends, on the main looper
 * as a network answer would, in onAdFailedToLoad, and the app takes its no-ad path. No instance
 * is ever made.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        LoadAdError error = new LoadAdError("No ad network: no ad for unit " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
    }

    public abstract void show(Activity activity);

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
}
