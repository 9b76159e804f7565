/*
 * Shows the splash screen, refreshes ad unit IDs from remote config, tries to show an app-open ad
 * and then opens MB_DrawerActivity. onCreate records a first-launch date and runs startup setup.
 * onResume schedules the config fetch, which on success loads ads through loadAd, and a later
 * showAdIfAvailable call. The drawer is opened after the ad is dismissed or fails to show, after a
 * failed load, or after the fallback delay when no ad is ready. The static isShowingAd and
 * isAdFailed flags record the ad's state across instances.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import app.common.shared.util.ConsentHelper;
import app.core.shared.util.PrefsHelper;
import app.lyrical.ui.StartupInitializer;
import app.lyrical.ui.StoragePaths;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import lorrifen.photovideomaker.videomaker.R;

public class MB_SplashActivity extends Activity  {

    /**
     * Static, so its value outlives this activity. It is set while an app-open ad is on screen,
     * and showAdIfAvailable checks it so that a second ad is not shown.
     */
    public static boolean isShowingAd=false;
    /**
     * Static flag. It is set true on a failed load, a failed show or when no ad was ready, and
     * false once an ad has shown or been dismissed.
     */
    public static boolean isAdFailed=false;
    public LinearLayout bannerLayout;
    /**
     * The pattern keeps seconds and an AM/PM marker. Locale.US keeps the marker text the same on
     * every device, so format and parse agree.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Null until the load callback stores an ad. It is set back to null after dismissal or when
     * showing is skipped, and isAdAvailable is just this null check.
     */
    public AppOpenAd appOpenAd = null;
    /**
     * An instance flag, unlike isAdFailed, so it starts false for each new splash activity.
     */
    public boolean isLoadFailed = false;
    /**
     * The one Handler for onResume's delayed tasks, so onPause can cancel them all at once.
     * Handlers created inside the ad callbacks are separate and are not cancelled by it.
     */
    public Handler handler = new Handler();

    public MB_SplashActivity() {
    }

    /**
     * Does nothing if an ad is already loaded. On load failure it sets isLoadFailed and opens the
     * drawer after 3 s, unless the showAdIfAvailable fallback has opened it already. The flag
     * keeps that fallback from opening it a second time.
     */
    public void loadAd() {

        if (isAdAvailable()) {
            Log.d("EditMagicalAds splash", "isAdAvailable return");
            Log.d("AppOpenManager", "isAdAvailable return");
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAppOpenAdLoaded(AppOpenAd ad) {
                Log.d("AppOpenManager", "isAdAvailable load");
                // Only stores the ad. If it arrives after showAdIfAvailable has already taken its
                // no-ad branch, that branch's delayed drawer start still runs.
                appOpenAd = ad;

            }

            @Override
            public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("AppOpenManager", "error in loading");
                isAdFailed = true;
                isLoadFailed = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) return;
                        startActivity(new Intent(MB_SplashActivity.this, MB_DrawerActivity.class));
                        finish();
                    }
                }, 3000);

            }
        };

        AdRequest request = createAdRequest();
        // Uses AdManager.adUnitId, which the config callback may have just replaced, and asks for
        // a portrait ad.
        AppOpenAd.load(this, AdManager.adUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);


    }

    /**
     * A default request with no extras.
     */
    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();

    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    /**
     * Runs its work only while the "firstRecentMagicData" preference is absent or true. Formatting
     * the current time and parsing it back drops the milliseconds, so 10:15:30.482 is saved as
     * 10:15:30. The flag is set false even if parsing throws, so a failed save is not retried.
     */
    public void recordFirstRecentData() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sharedPreferences.getBoolean("firstRecentMagicData", true)) {
            try {
                PrefsHelper.saveDate(getApplicationContext(), dateFormat.parse(dateFormat.format(Calendar.getInstance().getTime())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("firstRecentMagicData", false);
            edit.apply();
        }
    }

    public void showAdIfAvailable() {

        Log.d("AppOpenManager", "call showAdIfAvailable.");

        // Shows only when an ad is loaded and none is on screen. The callback below opens the
        // drawer after a dismissal or a failed show.
        if (!isShowingAd && isAdAvailable()) {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad makes isAdAvailable false again.
                            appOpenAd = null;
                            isShowingAd = false;

                            Log.d("AppOpenManager", "onAdDismissedFullScreenContent.");
                            isAdFailed = false;
                            startActivity(new Intent(MB_SplashActivity.this, MB_DrawerActivity.class));
                            finish();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("AppOpenManager", "onAdFailedToShowFullScreenContent.");
                            isAdFailed = true;
                            startActivity(new Intent(MB_SplashActivity.this, MB_DrawerActivity.class));
                            finish();

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {

                            Log.d("AppOpenManager", "onAdShowedFullScreenContent.");
                            isShowingAd = true;
                            isAdFailed = false;

                        }
                    };

            appOpenAd.show(this, fullScreenContentCallback);


        }

        else {

            Log.d("AppOpenManager", "Can not show ad.");

            // With no ad, the state is reset and the drawer opens 2 s later. A set isLoadFailed
            // skips that start, because the load-failure handler has its own 3 s start pending.
            appOpenAd=null;
            isShowingAd=false;
            isAdFailed=true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!isLoadFailed) {
                        startActivity(new Intent(MB_SplashActivity.this, MB_DrawerActivity.class));
                        finish();
                    }
                }
            }, 2000);
        }
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mb_activity_splash);

        bannerLayout = findViewById(R.id.llBanner);


        // These run on every onCreate; recordFirstRecentData guards its own once-only work.
        recordFirstRecentData();
        StartupInitializer.init();
        StoragePaths.init();
    }

    /**
     * Timeline: consent and ad SDK set up at once, remote config fetch at 1 s, show attempt at 4
     * s. If the fetch plus ad load take longer than about 3 s, the fallback opens the drawer at
     * about 6 s. A pause cancels whichever of the two has not run yet, and every resume posts
     * both again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConsentHelper.initialize(this);
        AdManager.initAds();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // fetch(0) requests a fetch with no minimum interval, and its task is not awaited.
                // fetchAndActivate then fetches and activates, and its result says whether the
                // active values changed.
                AdManager.remoteConfig.fetch(0);
                AdManager.remoteConfig.fetchAndActivate()
                        .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(Task<Boolean> task) {
                                String statusMessage;
                                // Only a successful fetch leads to loading ads. On failure loadAd
                                // is never called and isLoadFailed stays false, so
                                // showAdIfAvailable's fallback opens the drawer 2 s after the 4 s
                                // attempt.
                                if (task.isSuccessful()) {
                                    boolean changed = task.getResult();
                                    // IDs are copied into AdManager only when activation changed
                                    // the values; otherwise AdManager keeps its current IDs.
                                    if (changed) {

                                        Log.d("FirebaseRemoteConfigLog","update"+ AdManager.remoteConfig.getString("AD_UNIT_ID"));

                                        Log.d("FirebaseRemoteConfigLog","update"+ AdManager.remoteConfig.getString("admob_adaptive_banner"));

                                        AdManager.adUnitId = AdManager.remoteConfig.getString("AD_UNIT_ID");
                                        AdManager.admobInterstitialId= AdManager.remoteConfig.getString("admob_interstial_id");
                                        AdManager.admobNativeAdvanceId=AdManager.remoteConfig.getString("admob_native_advance");
                                        AdManager.admobAdaptiveBannerId=AdManager.remoteConfig.getString("admob_adaptive_banner");
                                        AdManager.admobRewardedId=AdManager.remoteConfig.getString("admob_rewarded_id");
                                        AdManager.admobRewardedInterstitialId=AdManager.remoteConfig.getString("admob_rewarded_id_interstial");
                                        AdManager.admobNativeId=AdManager.remoteConfig.getString("admob_native");

                                        AdManager.facebookAppId=AdManager.remoteConfig.getString("facebook_app_id");
                                        AdManager.fbInterstitialId=AdManager.remoteConfig.getString("fb_interstial");
                                        AdManager.fbNativeBannerId=AdManager.remoteConfig.getString("fb_nativebanner");
                                        AdManager.fbRewardedId=AdManager.remoteConfig.getString("fb_rewarded");
                                        AdManager.fbNativeId=AdManager.remoteConfig.getString("fb_native");

                                    }else{

                                        Log.d("FirebaseRemoteConfigLog","not update"+ AdManager.remoteConfig.getString("AD_UNIT_ID"));
                                        Log.d("FirebaseRemoteConfigLog","not update"+ AdManager.remoteConfig.getString("admob_adaptive_banner"));

                                    }
                                    statusMessage = "Fetch Succeeded...";
                                    AdManager.loadInterstitialAd(MB_SplashActivity.this);
                                    AdManager.loadNativeAd(MB_SplashActivity.this);

                                    AdManager.loadBannerAd(MB_SplashActivity.this, bannerLayout);
                                    loadAd();

                                } else {
                                    statusMessage = "Fetch Failed";
                                }
                                Log.d("FirebaseRemoteConfigLog",statusMessage);
                            }
                        });
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showAdIfAvailable();

                Log.d("AppOpenManager", "3000 sec.");
            }
        }, 4000);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending runnable and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }


}
