/*
 * Holds the ad unit ids in static fields and uses them to load Google Mobile Ads banners, the
 * interstitial and the native ad. Of the ids, only adUnitId is written here, by refreshConfig from
 * Remote Config, so the rest must be set before any load that uses them. Loaded interstitial and
 * native ads land in static fields for other screens to show. Banners are kept per activity so
 * that onActivityResume can resume them, and the app-open ad is shown through AppOpenManager.
 */
package app.lyrical.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.WeakHashMap;

import lorrifen.photovideomaker.videomaker.AppOpenManager;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;

/**
 * The app's ads: the ad unit ids that the splash copies from Remote Config, and the loads that
 * fill banners, the interstitial and the native ad. A banner that fails to load hides its
 * container.
 */
public class AdManager {
    public static String adUnitId;
    public static String admobInterstitialId;
    public static String admobNativeAdvanceId;
    public static String admobAdaptiveBannerId;
    public static String admobRewardedId;
    public static String admobRewardedInterstitialId;
    public static String admobNativeId;
    public static String facebookAppId;
    public static String fbInterstitialId;
    public static String fbNativeBannerId;
    public static String fbRewardedId;
    public static String fbNativeId;
    /**
     * Fetched once, when the class is first used.
     */
    public static FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
    public static InterstitialAd interstitialAd;
    public static UnifiedNativeAd nativeAd;
    public static final WeakHashMap<Activity, AdView> banners = new WeakHashMap<>();

    public static void initAds() {
        // The completion listener does nothing, so the initialization status is never checked.
        MobileAds.initialize(MB_MyApplication.getInstance(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
    }

    /** Reads the app-open ad unit id again from Remote Config. */
    public static void refreshConfig() {
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // On a failed fetch the previous adUnitId is kept.
                if (task.isSuccessful()) {
                    adUnitId = remoteConfig.getString("AD_UNIT_ID");
                }
            }
        });
    }

    public static void loadInterstitialAd(Activity activity) {
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(admobInterstitialId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Stored only once loaded, so until then the field keeps its earlier ad or null,
                // and a failed load leaves it unchanged.
                interstitialAd = ad;
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }

    public static void loadNativeAd(Activity activity) {
        new AdLoader.Builder(activity, admobNativeId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // As with the interstitial, the field changes only when a native ad
                        // arrives.
                        nativeAd = ad;
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    public static void loadBannerAd(Activity activity, final LinearLayout container) {
        final AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(admobAdaptiveBannerId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // On failure the banner is dropped and the whole container hidden, so no empty
                // slot remains.
                container.removeView(adView);
                container.setVisibility(View.GONE);
            }
        });
        // Any banner or view already in the container is cleared first, so it holds only this one.
        container.removeAllViews();
        container.addView(adView);
        // A second banner for the same activity replaces the first in the map.
        banners.put(activity, adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Resumes the banner of a screen that comes back to the front. */
    public static void onActivityResume(Activity activity) {
        // Screens that never loaded a banner have no entry, and nothing is resumed for them.
        AdView banner = banners.get(activity);
        if (banner != null) {
            banner.resume();
        }
    }

    /** Shows the app-open ad, if one has loaded, over this screen. */
    public static void showAppOpenAd(Activity activity) {
        AppOpenManager.currentActivity = activity;
        AppOpenManager.showAdIfAvailable();
    }
}
