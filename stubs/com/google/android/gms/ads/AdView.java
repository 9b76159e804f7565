/*
 * Stand-in for AdMob's banner view (not served here). It is an empty frame; a load never fills
 * and reports a no-fill error to its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdSize adSize;
    public String adUnitId;
    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * A second call replaces the size here; AdMob throws.
     */
    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Resumes the banner's refresh; a banner that never fills has nothing to refresh. */
    public void resume() {
    }

    public void loadAd(AdRequest request) {
        LoadAdError.noFill(adListener);
    }
}
