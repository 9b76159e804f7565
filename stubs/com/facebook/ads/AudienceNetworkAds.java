/*
 * Stand-in for Meta Audience Network's SDK entry point (not served here). It keeps whether it was
 * initialized; it never runs in a separate ads process.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static boolean isInAdsProcess(Context context) {
        return false;
    }
}
