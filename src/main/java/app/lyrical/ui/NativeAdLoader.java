package app.lyrical.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The native ad of a list's ad cell. The cell's container is emptied and hidden, so a cell without
 * an ad takes no room; an ad that loads is kept in AdManager.nativeAd, as the splash keeps its own.
 */
public class NativeAdLoader {
    public static void loadNativeAd(Activity activity, LinearLayout container) {
        // Hiding first means the cell takes no room while the ad loads.
        container.removeAllViews();
        container.setVisibility(View.GONE);
        // There is no failure listener here. A failed load leaves the container hidden and
        // AdManager.nativeAd as it was.
        new AdLoader.Builder(activity, AdManager.admobNativeId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Each ad that loads replaces the one kept before.
                        AdManager.nativeAd = ad;
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }
}
