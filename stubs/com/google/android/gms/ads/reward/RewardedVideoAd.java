/*
 * Stand-in for AdMob 19.x's rewarded video ad (not served here). There is no ad server here, so a
 * load always fails with no fill: the ad is never loaded, never shown and never rewards.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedVideoAd {
    public RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        LoadAdError.noFill(new LoadAdError.Callback() {
            @Override
            public void onFailed(LoadAdError error) {
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(error.getCode());
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing to show: no ad ever loads. */
    public void show() {
    }
}
