/*
 * Stand-in for AdMob's SDK entry point (not served here). Initialization completes at once with
 * no adapters: there is no ad server to reach.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static RewardedVideoAd rewardedVideoAd;

    public static void initialize(Context context, String applicationId) {
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd(context);
        }
        return rewardedVideoAd;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back at once; AdMob calls back later, asynchronously.
        listener.onInitializationComplete(new InitializationStatus(Collections.emptyMap()));
    }
}
