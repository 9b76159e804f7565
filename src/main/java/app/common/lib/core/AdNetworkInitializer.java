package app.common.lib.core;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the Audience Network SDK once per process.
 */
public class AdNetworkInitializer {
    /**
     * Callable from every screen; the check skips a repeat initialize call.
     */
    public static void init(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
