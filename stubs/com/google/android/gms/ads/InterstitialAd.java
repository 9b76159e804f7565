/*
 * Stand-in for AdMob's interstitial ad (not served here). A load never fills, so it is never
 * loaded and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public String adUnitId;
    public AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.noFill(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
