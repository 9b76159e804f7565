/*
 * Shows a full-screen app-open ad each time the whole app comes back to the foreground, and keeps
 * one ad loaded in advance. The constructor registers one instance for per-activity callbacks,
 * which keep currentActivity set to the last started or resumed activity. It also registers that
 * instance as a process lifecycle observer, whose ON_START calls showAdIfAvailable. All state is
 * static and shared: appOpenAd holds the loaded ad, and isShowingAd stops a second show while one
 * is on screen. fetchAd starts a load only when no ad is held, and dismissing an ad clears it and
 * starts the next load.
 */
package lorrifen.photovideomaker.videomaker;

import app.lyrical.ui.AdManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    public static Activity currentActivity;
    public static MB_MyApplication application;
    public static AppOpenAd appOpenAd = null;
    public static AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public static boolean isShowingAd = false;

    /**
     * Both registrations are needed: without the activity callbacks currentActivity stays null for
     * show(), and without the observer no ad is ever shown on foreground.
     */
    public AppOpenManager(MB_MyApplication myApplication) {
        application = myApplication;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * isAdAvailable only checks for a loaded ad, not a pending load, so calls made before a load
     * finishes each send their own request, and the last one to finish fills appOpenAd.
     */
    public static void fetchAd() {
        Log.d("hello123", "id--" + AdManager.adUnitId);
        String adUnitId = AdManager.adUnitId;
        if (adUnitId != null && !adUnitId.equals("")) {
            if (isAdAvailable())
                return;

            // A load failure does nothing, so the next fetchAd call, from a later foreground, is
            // the only retry.
            loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAppOpenAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                }

                @Override
                public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) { }

            };

            AppOpenAd.load(application, AdManager.adUnitId, createAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {
            // No ad unit id yet: refresh the config and try again later
            AdManager.refreshConfig();
            // This repeats every 2000 ms, each time after asking AdManager to refresh, until a
            // non-empty ad unit id is found.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchAd();
                }
            }, 2000);
        }
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * When no ad is ready, or one is already on screen, this starts a load instead, so the ad
     * fetched now can be shown on a later foreground.
     */
    public static void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // The ad must be cleared before fetchAd, because fetchAd returns early
                            // while an ad is held.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // An ad that can't show is of no further use: clearing it lets the
                            // next foreground load a fresh one.
                            appOpenAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowingAd becomes true only here and false only on dismissal.
                            isShowingAd = true;
                        }
                    };

            // The ad is drawn over the activity that most recently started or resumed.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {
            Log.d("AppOpenManager", "Can not show ad.");
            fetchAd();
        }
    }

    /**
     * This is the process-wide ON_START: it fires when the first activity starts after all of the
     * app's activities were stopped, not on each activity switch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        Log.d("AppOpenManager", "onStart");
        showAdIfAvailable();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        Log.d("AppOpenManager", "Will show ad. onstart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        Log.d("AppOpenManager", "Will show ad. resumed");
    }

    @Override
    public void onActivityStopped(Activity activity) { }

    @Override
    public void onActivityPaused(Activity activity) { }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    /**
     * Any destroyed activity clears the field, even one that is not the current activity.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {  currentActivity = null;  }

}
