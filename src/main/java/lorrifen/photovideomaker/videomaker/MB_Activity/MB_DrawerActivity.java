/*
 * Hosts a navigation drawer and three content fragments that share one container, and shows only
 * one fragment at a time. onCreate makes the window fullscreen, may show an app-open ad, and
 * initializes Firebase and the app helpers. It then adds the three fragments under tags "0", "1"
 * and "2", or recovers them after recreation, leaving only home visible. The three selector
 * listeners each hide currentFragment, show their target, record it as currentFragment and restyle
 * the header and selectors. Back opens an exit dialog whose buttons bounce, then after 50 ms
 * dismiss it, rate the app or close the task's activities. Storage permission is requested with
 * code 200, and the result handler reloads the app.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import androidx.core.content.ContextCompat;
import app.lyrical.ui.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentManager;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import app.lyrical.ui.StartupInitializer;
import app.lyrical.ui.HomeFragment;
import app.lyrical.ui.StoragePaths;
import app.lyrical.ui.LyricalCategoryFragment;
import app.lyrical.ui.AdManager;
import com.google.firebase.FirebaseApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import lorrifen.photovideomaker.videomaker.MB_Fragment.MVBit_Fragment;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_DrawerActivity extends AppCompatActivity implements OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so the click handlers and onBackPressed reach the drawer through the class; it is
     * reassigned each time onCreate runs, and cleared when the activity that set it is destroyed.
     */
    public static DrawerLayout drawerLayout;
    /**
     * The fragment now visible in flContent; every switch hides it before showing the target, so
     * it must always refer to one of the three added fragments.
     */
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public HomeFragment homeFragment;
    public ImageView menuButton;
    public RelativeLayout headerLayout;
    public NavigationView navigationView;
    public RelativeLayout lyricalCardLayout;
    public ImageView lyricalCardIcon;
    public ImageView magicalCardIcon;
    public ImageView magicHomeIcon;
    public ImageView giftImage;
    public GifImageView menuWinGif;
    public ImageView magicHomeBadge;
    public RelativeLayout magicalCardLayout;
    /**
     * Holds the most recently created exit dialog; scaleOutAndDismiss dismisses whatever this
     * refers to when its animation ends, so a second dialog replaces the first in this field.
     */
    public AlertDialog exitDialog;
    /**
     * Each entry is checked in requestStoragePermissions, and only entries not yet granted are put
     * in the request.
     */
    public String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public LyricalCategoryFragment lyricalFragment;
    public TextView lyricalText;
    /**
     * Filled once by the static initializer from the native library when the class is initialized.
     */
    public static String mainUrl;
    /**
     * Set to this in onCreate and used as the context for bounce animations and permission checks,
     * so those paths must not run before onCreate.
     */
    public Activity hostActivity;

    public MVBit_Fragment mvBitFragment;
    public RelativeLayout mvBitCardLayout;
    public TextView mvBitMasterText;

    public RelativeLayout promoCardLayout;
    public MB_MyApplication app;
    public TextView titleText;

    /**
     * Bound to native-lib, which the static block below loads when the class is initialized.
     */
    public native static String GetMainUrlLyrical();
    public native static String MVGetCategoryUrl();
    public native static String MVSubGetCategoryUrl();

    static {
        // The load must come before GetMainUrlLyrical, since that method's implementation lives in
        // this library.
        System.loadLibrary("native-lib");
        mainUrl = GetMainUrlLyrical();
    }

    /**
     * Static accessor used by the anonymous listeners to reach the app field of the given
     * activity.
     */
    public static MB_MyApplication getApp(MB_DrawerActivity activity) {
        return activity.app;
    }

    /**
     * Only forwards to hasChromeCustomTabService and adds no logic of its own.
     */
    public static boolean isChromeCustomTabAvailable(Context context) {
        return hasChromeCustomTabService(context);
    }


    /**
     * Disables the view for 1000 ms to block repeated taps; the Handler binds to the calling
     * thread's looper, so call this on the UI thread.
     */
    public static void SingleClickEvent(final View view) {
        view.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * Asks the package manager for services that answer the custom-tabs service action inside
     * package com.android.chrome; a null or empty list gives false and any match gives true.
     */
    public static boolean hasChromeCustomTabService(Context context) {
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");
        List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(serviceIntent, 0);
        if (resolveInfos == null || resolveInfos.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Only delegates to the shared scale-out, which dismisses the dialog when the animation ends.
     */
    private void dismissExitDialog(View view) {
        scaleOutAndDismiss(view);
    }

    /**
     * Starts the store page first, then shrinks and dismisses the dialog behind it.
     */
    private void rateAppAndDismiss(View view) {
        openAppStorePage();
        scaleOutAndDismiss(view);
    }

    /**
     * finishAffinity closes this activity and the activities below it in the task that share its
     * affinity.
     */
    private void exitApp() {
        finishAffinity();
    }


    /**
     * view is the dialog's root and clickedView is the tapped button; the bounce plays on the
     * button, and 50 ms later the root starts its scale-out.
     */
    private void onCancelClick(View view, View clickedView) {
        AppUtils.playBounceAnimation(hostActivity, clickedView);
        new Handler().postDelayed(() -> dismissExitDialog(view), 50);
    }

    /**
     * Same timing as cancel: the bounce, then after 50 ms the store page opens and the dialog
     * scales out.
     */
    private void onRateClick(View view, View clickedView) {
        AppUtils.playBounceAnimation(hostActivity, clickedView);
        new Handler().postDelayed(() -> rateAppAndDismiss(view), 50);
    }

    /**
     * The bounce plays first; 50 ms later the task's activities are finished and the dialog is not
     * animated.
     */
    private void onExitClick(View clickedView) {
        AppUtils.playBounceAnimation(hostActivity, clickedView);
        new Handler().postDelayed(() -> exitApp(), 50);
    }

    /**
     * Returns true only when every entry of permissions is already granted. Otherwise it starts a
     * request with code 200, answered in onRequestPermissionsResult, and returns false, as it also
     * does on any exception. With the single entry not yet granted, the result is false and one
     * request.
     */
    public final boolean requestStoragePermissions() {
        try {
            List<String> permissionsNeeded = new ArrayList<>();

            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(hostActivity, perm) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(perm);
                }
            }

            if(!permissionsNeeded.isEmpty()) {
                // The array is sized to the list, so toArray fills it directly with just the
                // missing permissions.
                ActivityCompat.requestPermissions(this,permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 200);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Clears any running animation, then shrinks the view from full size to zero about its centre
     * over 500 ms; fillAfter keeps it at zero size until the dialog is dismissed.
     */
    public final void scaleOutAndDismiss(View view) {
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        Animation scaleOutAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleOutAnimation.setDuration(500);
        scaleOutAnimation.setFillAfter(true);
        view.startAnimation(scaleOutAnimation);
        // The listener is attached after startAnimation; it still receives the end event, because
        // the animation starts on the next draw, after this method returns.
        scaleOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The null check covers a call made before any dialog was created; the view still
                // animates, but nothing is dismissed.
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Returns true for every menu item and performs no action for any of them.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return true;
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, the web page for the same
     * package id opens instead.
     */
    public final void openAppStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        // NEW_TASK opens the store in its own task rather than on top of this activity's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Opens a chooser for a plain-text send that carries the app name as subject and a store link
     * built from this package id; any exception is printed and ignored.
     */
    public final void shareApp() {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
            shareIntent.putExtra("android.intent.extra.TEXT", "Hey check out my app at: \n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(shareIntent, "Share Using"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reverse of scaleOutAndDismiss: the view grows from zero to full size about its centre
     * over 500 ms, and fillAfter holds the final size.
     */
    public final void scaleInView(View view) {
        if (view.getAnimation() != null) {
            view.clearAnimation();
        }
        Animation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Builds a new dialog from mb_dialog_exit on each call, loads a banner into it, configures a
     * borderless full-screen window, shows it, wires the three buttons and then scales the content
     * in.
     */
    public final void showExitDialog() {
        TextView cancelButton;
        TextView rateButton;
        TextView exitButton;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.mb_dialog_exit, null);
        dialogBuilder.setView(dialogView);

        rateButton = dialogView.findViewById(R.id.txtRate);
        cancelButton = dialogView.findViewById(R.id.txtCancel);
        exitButton = dialogView.findViewById(R.id.txtExit);

        LinearLayout bannerLayout = dialogView.findViewById(R.id.llBanner);
        AdManager.loadBannerAd(this, bannerLayout);

        exitDialog = dialogBuilder.create();
        // A transparent background, a match-parent layout and a cleared dim let the inflated
        // layout fill the screen with its own backdrop and nothing darkened behind it.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // On API 28 and up the window may extend under a display cutout on the short edges,
        // matching the activity's own setup in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            exitDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        try {
            // Hides the navigation bar in sticky immersive mode for the dialog's window; a failure
            // is printed and the dialog still shows.
            exitDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        exitDialog.show();

        // The listeners capture dialogView so the animations act on the whole dialog content,
        // while v is the tapped button that bounces.
        cancelButton.setOnClickListener(v -> onCancelClick(dialogView, v));
        rateButton.setOnClickListener(v -> onRateClick(dialogView, v));
        exitButton.setOnClickListener(v -> onExitClick(v));

        // The content starts at zero size and grows in; scaleOutAndDismiss later runs the opposite
        // animation on the same view.
        scaleInView(dialogView);
    }

    /**
     * Back never finishes the activity directly and super is not called: an open drawer is closed,
     * and the exit dialog opens in every case.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        showExitDialog();
    }


    /**
     * Routes taps by view id. Each known id starts its action and then closes the drawer; any
     * other id returns early and leaves the drawer as it is. The bounce plays for every id.
     */
    @Override
    public void onClick(View view) {
        AppUtils.playBounceAnimation(hostActivity, view);
        Intent intent;
        switch (view.getId()) {
            case R.id.llMyCreation:
                intent = new Intent(this, MB_MyCreationActivity.class);
                startActivity(intent);
                break;

            case R.id.llMoreApp:
                intent = new Intent(this, MB_MoreAppActivity.class);
                startActivity(intent);
                break;
            case R.id.llRate:
                openAppStorePage();
                break;
            case R.id.llPrivacy:
                // Opens the privacy page in whatever activity handles a VIEW intent for that
                // address.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy")));
                break;
            case R.id.llShare:
                shareApp();
                break;
            default:
                return;
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fullscreen is set before setContentView, so the first layout is made without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 28 and up the content may extend into the short-edge cutout, and the navigation
        // bar is hidden in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.mb_activity_drawer1);

        // When MB_SplashActivity.isAdFailed is true, the app-open ad is shown here and the flag is
        // reset to false, so later creations skip it until the flag is set again.
        if (MB_SplashActivity.isAdFailed) {
            AdManager.showAppOpenAd(this);
            Log.d("AppOpenManager", "Splash Ads show");
            MB_SplashActivity.isAdFailed = false;
        } else {
            Log.d("AppOpenManager", "Splash Ads not show");
        }

        hostActivity = this;
        // Firebase and the app singleton are set up before the helpers' init calls and before any
        // fragment is added.
        FirebaseApp.initializeApp(getApplication());
        app = MB_MyApplication.getInstance();
        StartupInitializer.init();
        StoragePaths.init();

        fragmentManager = getSupportFragmentManager();
        // Recreated with saved state, the fragment manager has already restored the three
        // fragments under their tags, so those are used instead of new ones.
        homeFragment = bundle == null ? new HomeFragment() : (HomeFragment) fragmentManager.findFragmentByTag("0");
        mvBitFragment = bundle == null ? new MVBit_Fragment() : (MVBit_Fragment) fragmentManager.findFragmentByTag("1");
        lyricalFragment = bundle == null ? new LyricalCategoryFragment() : (LyricalCategoryFragment) fragmentManager.findFragmentByTag("2");

        giftImage = findViewById(R.id.imgGift);
        menuWinGif = findViewById(R.id.menuWinUrl);
        drawerLayout = findViewById(R.id.drawer_layoutD);
        navigationView = findViewById(R.id.nav_viewD);
        titleText = findViewById(R.id.tv_title);
        headerLayout = findViewById(R.id.rl_header);
        magicalCardIcon = findViewById(R.id.img_cvMagical);
        magicalCardLayout = findViewById(R.id.cvMagical);
        mvBitMasterText = findViewById(R.id.txt_mvbitmaster);
        magicHomeIcon = findViewById(R.id.img_magicHomeFragment);
        lyricalCardIcon = findViewById(R.id.img_cvLyrical);
        lyricalCardLayout = findViewById(R.id.cvLyrical);
        lyricalText = findViewById(R.id.txt_lyricalvideo);

        // On a fresh start the lyrical and MV Bit fragments are added and hidden in the same
        // transaction; after recreation they already exist and are only hidden again.
        FragmentTransaction transactionLyrical = fragmentManager.beginTransaction();
        if (bundle == null) transactionLyrical.add(R.id.flContent, lyricalFragment, "2");
        transactionLyrical.hide(lyricalFragment);
        transactionLyrical.commit();

        FragmentTransaction transactionMVBit = fragmentManager.beginTransaction();
        if (bundle == null) transactionMVBit.add(R.id.flContent, mvBitFragment, "1");
        transactionMVBit.hide(mvBitFragment);
        transactionMVBit.commit();

        // Home is added without a hide, so it is the only fragment left visible.
        FragmentTransaction transactionHome = fragmentManager.beginTransaction();
        if (bundle == null) transactionHome.add(R.id.flContent, homeFragment, "0");
        transactionHome.commit();

        currentFragment = homeFragment;

        // currentFragment was just set to homeFragment, so this hides and then shows the same
        // fragment and home stays visible. executePendingTransactions then applies all four queued
        // transactions at once, so every fragment exists before any listener switches between
        // them.
        FragmentTransaction transactionShowHome = fragmentManager.beginTransaction();
        transactionShowHome.hide(currentFragment);
        transactionShowHome.show(homeFragment);
        transactionShowHome.commit();
        fragmentManager.executePendingTransactions();

        // The home selector requires network access. It resets app state with onFlagChanged(false)
        // and onCallbackDone(null), then switches; any exception is swallowed, so the later steps
        // are skipped.
        magicHomeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("FRAG", "Home");
                if (!MB_MyApplication.isNetworkAvailable(MB_DrawerActivity.this.getApplicationContext())) {
                    Toast.makeText(MB_DrawerActivity.this.getApplicationContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    MB_DrawerActivity.getApp(MB_DrawerActivity.this).onFlagChanged(Boolean.FALSE);
                    MB_MyApplication.getInstance().onCallbackDone(null);

                    // Switch pattern shared by all three selectors: hide current, show target,
                    // apply at once, then record the target. For example, from lyrical a tap here
                    // hides lyricalFragment, shows homeFragment, and currentFragment becomes
                    // homeFragment. If home is already current, it is hidden and shown again and
                    // stays visible.
                    FragmentTransaction transaction = MB_DrawerActivity.this.fragmentManager.beginTransaction();
                    transaction.hide(MB_DrawerActivity.this.currentFragment);
                    transaction.show(MB_DrawerActivity.this.homeFragment);
                    transaction.commit();
                    MB_DrawerActivity.this.fragmentManager.executePendingTransactions();
                    MB_DrawerActivity.this.currentFragment = MB_DrawerActivity.this.homeFragment;
                    MB_DrawerActivity.this.titleText.setText("MBit Music App");
                    // A blue header and the selected home icon, while the other two selectors get
                    // their unselected image and colour, so exactly one selector looks active.
                    MB_DrawerActivity.this.headerLayout.setBackgroundColor(MB_DrawerActivity.this.getResources().getColor(R.color.cat_blue));
                    MB_DrawerActivity.drawerLayout.closeDrawer(Gravity.START);
                    MB_DrawerActivity.this.magicHomeIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_magical_selected));
                    MB_DrawerActivity.this.magicalCardIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_mvbit_unselect));
                    MB_DrawerActivity.this.mvBitMasterText.setTextColor(MB_DrawerActivity.this.getResources().getColor(R.color.unselect_btn));
                    MB_DrawerActivity.this.lyricalCardIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_lyrics_unselect));
                    MB_DrawerActivity.this.lyricalText.setTextColor(MB_DrawerActivity.this.getResources().getColor(R.color.unselect_btn));
                } catch (Exception ignored) {
                }
            }
        });

        // The MV Bit selector: same network check and switch as home, but with no state reset and
        // no try, and a pink header with its own icon and text marked as selected.
        magicalCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MB_MyApplication.isNetworkAvailable(MB_DrawerActivity.this.getApplicationContext())) {
                    Toast.makeText(MB_DrawerActivity.this.getApplicationContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                FragmentTransaction transaction = MB_DrawerActivity.this.fragmentManager.beginTransaction();
                transaction.hide(MB_DrawerActivity.this.currentFragment);
                transaction.show(MB_DrawerActivity.this.mvBitFragment);
                transaction.commit();
                MB_DrawerActivity.this.fragmentManager.executePendingTransactions();
                MB_DrawerActivity.this.currentFragment = MB_DrawerActivity.this.mvBitFragment;
                MB_DrawerActivity.this.titleText.setText("MV Bit Master");
                MB_DrawerActivity.this.headerLayout.setBackgroundColor(MB_DrawerActivity.this.getResources().getColor(R.color.cat_pink));
                MB_DrawerActivity.drawerLayout.closeDrawer(Gravity.START);
                MB_DrawerActivity.this.magicHomeIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_magical_unselect));
                MB_DrawerActivity.this.magicalCardIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_mvbit_select));
                MB_DrawerActivity.this.mvBitMasterText.setTextColor(MB_DrawerActivity.this.getResources().getColor(R.color.select_btn_pink));
                MB_DrawerActivity.this.lyricalCardIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_lyrics_unselect));
                MB_DrawerActivity.this.lyricalText.setTextColor(MB_DrawerActivity.this.getResources().getColor(R.color.unselect_btn));
            }
        });

        // The lyrical selector: same pattern as MV Bit, with an orange header and the lyrics icon
        // and text marked selected in yellow.
        lyricalCardLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!MB_MyApplication.isNetworkAvailable(MB_DrawerActivity.this.getApplicationContext())) {
                    Toast.makeText(MB_DrawerActivity.this.getApplicationContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                    return;
                }
                FragmentTransaction transaction = MB_DrawerActivity.this.fragmentManager.beginTransaction();
                transaction.hide(MB_DrawerActivity.this.currentFragment);
                transaction.show(MB_DrawerActivity.this.lyricalFragment);
                transaction.commit();
                MB_DrawerActivity.this.fragmentManager.executePendingTransactions();
                MB_DrawerActivity.this.currentFragment = MB_DrawerActivity.this.lyricalFragment;
                MB_DrawerActivity.this.titleText.setText("Lyrical Video");
                MB_DrawerActivity.this.headerLayout.setBackgroundColor(MB_DrawerActivity.this.getResources().getColor(R.color.cat_orange));
                MB_DrawerActivity.drawerLayout.closeDrawer(Gravity.START);
                MB_DrawerActivity.this.magicHomeIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_magical_unselect));
                MB_DrawerActivity.this.magicalCardIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_mvbit_unselect));
                MB_DrawerActivity.this.mvBitMasterText.setTextColor(MB_DrawerActivity.this.getResources().getColor(R.color.unselect_btn));
                MB_DrawerActivity.this.lyricalCardIcon.setImageDrawable(MB_DrawerActivity.this.getResources().getDrawable(R.drawable.btn_lyrics_select));
                MB_DrawerActivity.this.lyricalText.setTextColor(MB_DrawerActivity.this.getResources().getColor(R.color.select_btn_yellow));
            }
        });

        this.menuButton = findViewById(R.id.imgOpenMenu);
        this.menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer opens from the start edge, the same edge that every closeDrawer call
                // in this class uses.
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        this.navigationView.setNavigationItemSelectedListener(this);
        giftImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // hostActivity is the context for the intent, so it must already be set by
                // onCreate, which happens before this listener can fire.
                MB_DrawerActivity.this.startActivity(new Intent(MB_DrawerActivity.this.hostActivity, MB_MoreAppActivity.class));
            }
        });

        // Opens the quiz address in a custom tab with custom enter and exit animations, URL bar
        // hiding, the page title shown and the dark primary toolbar colour, pinned to package
        // com.android.chrome.
        menuWinGif.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isChromeCustomTabAvailable(MB_DrawerActivity.this);
                Uri quizUri = Uri.parse("https://quiz.example/");
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setStartAnimations(MB_DrawerActivity.this, R.anim.right_to_left_end, R.anim.left_to_right_end);
                builder.setExitAnimations(MB_DrawerActivity.this, R.anim.slide_in_right, R.anim.slide_in_left);
                builder.enableUrlBarHiding();
                builder.setShowTitle(true);
                builder.setToolbarColor(MB_DrawerActivity.this.getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                // setFlags replaces all flags, so after both calls only FLAG_ACTIVITY_NEW_TASK is
                // set, which launching from the application context requires.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(MB_DrawerActivity.this.getApplicationContext(), quizUri);
            }
        });

        // Runs only when storage permission was already granted at creation: it sets the home
        // header, closes the drawer and changes which cards are visible. Any exception is
        // swallowed, so the steps after a failing one are skipped.
        if (requestStoragePermissions()) {
            try {
                this.titleText.setText("MBit Music App");
                this.headerLayout.setBackgroundColor(getResources().getColor(R.color.cat_blue));
                drawerLayout.closeDrawer(Gravity.START);
                this.magicHomeBadge.setVisibility(View.VISIBLE);
                this.magicHomeIcon.setVisibility(View.GONE);
                this.magicalCardLayout.setVisibility(View.VISIBLE);
                this.mvBitCardLayout.setVisibility(View.GONE);
                this.lyricalCardLayout.setVisibility(View.VISIBLE);
                this.promoCardLayout.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }

        // Loads the bottom banner after everything else in onCreate, whatever the result of the
        // permission check.
        AdManager.loadBannerAd(this, findViewById(R.id.llBanner));
    }

    /**
     * Only request code 200 is handled. With a non-empty result the app is reset and reloaded, and
     * startup init runs again when the first permission was granted; an empty result falls through
     * to default, and an exception is printed, so both just return.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 200:
                try {
                    if (grantResults.length > 0) {
                        app.resetAndReload();
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) StartupInitializer.init();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                return;
        }
    }

    /**
     * Logs memory, dismisses any loading dialog, notifies the ad manager and applies the immersive
     * flags again on each resume; super.onResume runs last.
     */
    @Override
    public void onResume() {
        MB_MyApplication.logFreeMemory(getApplicationContext());
        MB_MyApplication.logMemoryInfo();
        AppUtils.dismissLoadingDialog();
        AdManager.onActivityResume(this);
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Clears the shared static only while it still points at this activity's drawer, so a
        // newer instance that already replaced it keeps its own reference.
        if (drawerLayout == findViewById(R.id.drawer_layoutD)) drawerLayout = null;
        super.onDestroy();
    }

    /**
     * Only defers to super, which saves the fragment state that onCreate later looks up by tag.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
}
