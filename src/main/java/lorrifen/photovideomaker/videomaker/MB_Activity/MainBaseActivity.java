/*
 * Runs the main screen: one content container swaps between three preloaded fragments through a
 * bottom tab bar, while a custom exit dialog replaces the default back behaviour. onCreate makes
 * the window fullscreen, inflates the layout and calls initComponents. That method starts the
 * helpers, adds all three fragments with only home visible, asks for storage write access, starts
 * a background Play Store version lookup and wires the tab listeners. Tab switching depends on the
 * shared currentFragment field, and the exit dialog's animation callback reads the shared
 * exitDialog field. Each exit dialog button waits 50 ms after its bounce feedback before acting.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.lyrical.ui.AdManager;
import com.google.firebase.FirebaseApp;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.HomeFragment;
import app.lyrical.ui.LyricalCategoryFragment;
import app.lyrical.ui.StartupInitializer;
import app.lyrical.ui.StoragePaths;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_Fragment.MVBit_Fragment;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

@SuppressWarnings("deprecation")
public class MainBaseActivity extends AppCompatActivity {
    /**
     * Each call to showExitDialog reassigns this to a newly built dialog. scaleOutAndDismiss
     * dismisses whatever dialog this holds when its animation ends.
     */
    public AlertDialog exitDialog;
    public MB_MyApplication application;
    /**
     * This is the fragment now shown in R.id.flContent. Every tab handler hides it before showing
     * its target, so it must be updated after each switch; a stale value would leave the previous
     * fragment visible under the new one.
     */
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public HomeFragment homeFragment;
    /**
     * Each tab has a normal view and a selected view, and the handlers show exactly one of each
     * pair. Listeners are attached only to the normal views, so the selected view of the active
     * tab does nothing when tapped.
     */
    public ImageView magicHomeIcon;
    public ImageView magicHomeSelectedIcon;
    public MVBit_Fragment mvBitFragment;
    public LyricalCategoryFragment lyricalFragment;
    public RelativeLayout cvMagicalLayout;
    public RelativeLayout cvLyricalSelectedLayout;
    public RelativeLayout cvLyricalLayout;
    public RelativeLayout cvMagicalSelectedLayout;

    /**
     * checkAndRequestPermissions requests only the entries in this array that are not yet granted.
     */
    public String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The 50 ms delay lets the click feedback from AppUtils.playBounceAnimation start before the activity
     * stack is finished.
     */
    private void handleExitClick(View exitBtn) {
        AppUtils.playBounceAnimation(this, exitBtn);
        new Handler().postDelayed(() -> exitApp(), 50);
    }

    private void exitApp() {
        finishAffinity();
    }


    /**
     * This follows the same 50 ms delay as the exit button, then opens the store listing and
     * shrinks the dialog away.
     */
    private void handleRateClick(View exitDialogView, View view) {
        AppUtils.playBounceAnimation(this, view);
        new Handler().postDelayed(() -> rateAndDismiss(exitDialogView), 50);
    }

    private void rateAndDismiss(View exitDialogView) {
        openPlayStore();
        scaleOutAndDismiss(exitDialogView);
    }

    /**
     * Cancel only closes the dialog with the shrink animation, and the activity stays as it is.
     */
    private void handleCancelClick(View exitDialogView, View view) {
        AppUtils.playBounceAnimation(this, view);
        new Handler().postDelayed(() -> dismissWithAnimation(exitDialogView), 50);
    }

    private void dismissWithAnimation(View exitDialogView) {
        scaleOutAndDismiss(exitDialogView);
    }

        
    /**
     * Back never finishes the activity directly; the app is left only through the dialog's exit
     * button. Each press builds and shows a new dialog.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }
    
    /**
     * The task holds a Context, which is used only to read the package name for the page URL. The
     * fetched text is kept in newVersion rather than in the returned JSONObject, and onPostExecute
     * reads it back on the main thread.
     */
    public class VersionCheckTask extends AsyncTask<String, String, JSONObject> {

        /**
         * This stays null when the fetch throws an IOException.
         */
        public String newVersion;
        public String currentVersion;

        public Context context;


        public VersionCheckTask(String currentVersion, Context context) {
            this.currentVersion = currentVersion;
            this.context = context;
        }

        // Reads the version text shown on the app's Play Store page.
        @Override
        public JSONObject doInBackground(String... params) {
            try {
                // The package name selects the app's own listing, and hl=en requests the English
                // page. The timeout is 30000 ms, which is 30 seconds.
                Connection connection = Jsoup.connect("https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&hl=en");
                connection.timeout(30000);
                connection.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                connection.referrer("http://www.google.com");
                newVersion = connection.get()
                        .select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)")
                        .first()
                        .ownText();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            // The returned object is always empty, and the result travels through the newVersion
            // field instead.
            return new JSONObject();
        }

        @Override
        public void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // The null check covers a failed fetch, where newVersion was never assigned.
                if (newVersion != null) {
                    currentVersion.equalsIgnoreCase(newVersion);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This reads the installed versionName and hands it to the task. The empty argument array is
     * fine because doInBackground never reads params.
     */
    public void checkAppVersion() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        new VersionCheckTask(packageInfo.versionName, this).execute(new String[0]);
    }

    /**
     * This disables the view for 1000 ms so repeated taps in that window are ignored. The
     * no-argument Handler binds to the calling thread's Looper, so this must run on a thread that
     * has one, such as the main thread.
     */
    public static void SingleClickEvent(View v) {
        v.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                v.setEnabled(true);
            }
        }, 1000);
    }

    /**
     * The views must be found before setupClickListeners runs at the end of this method. The three
     * fragments are added in separate commits under tags "2", "1" and "0", and home is added last
     * and left visible.
     */
    public final void initComponents() {
        StartupInitializer.init();
        StoragePaths.init();

        cvMagicalLayout = (RelativeLayout) findViewById(R.id.cvMagical);
        cvMagicalSelectedLayout = (RelativeLayout) findViewById(R.id.cvMagical_selected);
        cvLyricalLayout = (RelativeLayout) findViewById(R.id.cvLyrical);
        cvLyricalSelectedLayout = (RelativeLayout) findViewById(R.id.cvLyrical_select);
        magicHomeIcon =  findViewById(R.id.img_magicHomeFragment);
        magicHomeSelectedIcon = findViewById(R.id.img_magicHomeFragment_select);
        fragmentManager = getSupportFragmentManager();
        this.homeFragment = new HomeFragment();
        this.mvBitFragment = new MVBit_Fragment();
        this.lyricalFragment = new LyricalCategoryFragment();
        FirebaseApp.initializeApp(getApplication());
        checkAppVersion();
        // onRequestPermissionsResult uses application, so it has to be assigned before the
        // permission request further down can produce a result.
        this.application = MB_MyApplication.getInstance();

        // The lyrical and MVBit fragments are added already hidden, so a tab switch only toggles
        // visibility and never recreates them, and their views and state are kept.
        FragmentTransaction lyricalTransaction = fragmentManager.beginTransaction();
        lyricalTransaction.add(R.id.flContent, lyricalFragment, "2");
        lyricalTransaction.hide(lyricalFragment);
        lyricalTransaction.commit();

        FragmentTransaction mvBitTransaction = fragmentManager.beginTransaction();
        mvBitTransaction.add(R.id.flContent,mvBitFragment,"1");
        mvBitTransaction.hide(mvBitFragment);
        mvBitTransaction.commit();

        FragmentTransaction homeTransaction = fragmentManager.beginTransaction();
        homeTransaction.add(R.id.flContent, homeFragment, "0");
        homeTransaction.commit();
        // Starting with home as currentFragment means the first tab switch hides home.
        this.currentFragment = homeFragment;

        // This block runs only when access is already granted. Because currentFragment is home,
        // hiding and then showing it leaves home on screen and marks the home tab as selected.
        // When a request is launched instead, this step is skipped and the tab views keep their
        // layout defaults.
        if (checkAndRequestPermissions()) {
            
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.hide(currentFragment);
                transaction.show(homeFragment);
                transaction.commit();
                fragmentManager.executePendingTransactions();
                this.currentFragment = homeFragment;

                magicHomeSelectedIcon.setVisibility(View.VISIBLE);
                magicHomeIcon.setVisibility(View.GONE);
                cvMagicalLayout.setVisibility(View.VISIBLE);
                cvMagicalSelectedLayout.setVisibility(View.GONE);
                cvLyricalLayout.setVisibility(View.VISIBLE);
                cvLyricalSelectedLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                
            }
        }

        // The listeners are attached whatever the permission outcome.
        setupClickListeners();
    }

    /**
     * All three handlers follow the same steps: check for a network connection (if none, show a
     * toast and do not switch), hide currentFragment, show the target, run the pending commit,
     * update currentFragment, then flip the indicator pairs. For example, tapping lyrical from
     * home hides home, shows lyricalFragment, sets currentFragment to lyricalFragment, sets
     * cvLyricalLayout to GONE and cvLyricalSelectedLayout to VISIBLE, and makes magicHomeIcon
     * visible again.
     */
    public final void setupClickListeners() {
        magicHomeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.e("FRAG", "Home");

                if (MB_MyApplication.isNetworkAvailable(getApplicationContext())) {
                    try {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.hide(currentFragment);
                        transaction.show(homeFragment);
                        transaction.commit();
                        // executePendingTransactions applies the commit right away, so the next
                        // tap sees the switch already done.
                        fragmentManager.executePendingTransactions();
                        currentFragment = homeFragment;
                    } catch (Exception e) {
                        
                    }

                    magicHomeSelectedIcon.setVisibility(View.VISIBLE);
                    magicHomeIcon.setVisibility(View.GONE);
                    cvMagicalLayout.setVisibility(View.VISIBLE);
                    cvMagicalSelectedLayout.setVisibility(View.GONE);
                    cvLyricalLayout.setVisibility(View.VISIBLE);
                    cvLyricalSelectedLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cvMagicalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MB_MyApplication.isNetworkAvailable(getApplicationContext())) {
                    try {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.hide(currentFragment);
                        transaction.show(mvBitFragment);
                        transaction.commit();
                        fragmentManager.executePendingTransactions();
                        currentFragment = mvBitFragment;
                    } catch (Exception e) {
                        
                    }

                    magicHomeIcon.setVisibility(View.VISIBLE);
                    magicHomeSelectedIcon.setVisibility(View.GONE);
                    cvMagicalLayout.setVisibility(View.GONE);
                    cvMagicalSelectedLayout.setVisibility(View.VISIBLE);
                    cvLyricalLayout.setVisibility(View.VISIBLE);
                    cvLyricalSelectedLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cvLyricalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MB_MyApplication.isNetworkAvailable(getApplicationContext())) {
                    try {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.hide(currentFragment);
                        transaction.show(lyricalFragment);
                        transaction.commit();
                        fragmentManager.executePendingTransactions();
                        currentFragment = lyricalFragment;
                    } catch (Exception e) {
                        
                    }

                    magicHomeSelectedIcon.setVisibility(View.GONE);
                    magicHomeIcon.setVisibility(View.VISIBLE);
                    cvMagicalLayout.setVisibility(View.VISIBLE);
                    cvMagicalSelectedLayout.setVisibility(View.GONE);
                    cvLyricalLayout.setVisibility(View.GONE);
                    cvLyricalSelectedLayout.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Please Connect to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    
    /**
     * This returns true only when every listed permission is already granted. Otherwise it
     * launches a request with code 200 and returns false, and the answer arrives later in
     * onRequestPermissionsResult. For example, with one permission that is not yet granted, the
     * list holds one entry, a request is sent and the method returns false. Any exception also
     * yields false.
     */
    public final boolean checkAndRequestPermissions() {

        try {
            List<String> listPermissionsNeeded = new ArrayList<>();
            for (String p : storagePermissions) {
                int result = ContextCompat.checkSelfPermission(this, p);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(p);
                }
            }
            if (!listPermissionsNeeded.isEmpty()) {
                // Request code 200 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 200);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This hides the status bar. On API 28 and above, the window may also extend into the
        // display cutout along the short edges.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // The layout must be set before initComponents, because initComponents looks up its views
        // by id.
        setContentView(R.layout.activity_main_base);
        initComponents();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        if (permsRequestCode == 200) {
            try {
                if (grantResults.length > 0) {
                    this.application.resetAndReload();
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        StartupInitializer.init();
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    
    @Override
    public void onResume() {

        try {
            // Hidden navigation with sticky immersive mode is reapplied on every resume.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Memory use is logged before super.onResume runs, as the drawer home does.
        MB_MyApplication.logFreeMemory(getApplicationContext());
        MB_MyApplication.logMemoryInfo();

        // This closes any loading dialog opened through AppUtils before the screen becomes active
        // again.
        AppUtils.dismissLoadingDialog();
        super.onResume();
    }

    /**
     * A fresh dialog is built on each call, and a banner ad is loaded into its llBanner area.
     */
    public final void showExitDialog() {
        android.app.AlertDialog.Builder exitDialogBuilder = new android.app.AlertDialog.Builder(this);
        View exitView = getLayoutInflater().inflate(R.layout.mb_dialog_exit, null);
        exitDialogBuilder.setView(exitView);

        TextView rateBtn = exitView.findViewById(R.id.txtRate);
        TextView dontExitBtn = exitView.findViewById(R.id.txtCancel);
        TextView exitBtn = exitView.findViewById(R.id.txtExit);

        LinearLayout bannerLayout = exitView.findViewById(R.id.llBanner);
        AdManager.loadBannerAd(this, bannerLayout);

        exitDialog = exitDialogBuilder.create();
        // The transparent background, full-screen size and cleared dimming make the inflated
        // layout the whole visible dialog, with nothing drawn or dimmed around it.
        exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            exitDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        try {
            exitDialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog is shown first so that its view is attached before the scale-in animation
        // starts on it.
        exitDialog.show();
        dontExitBtn.setOnClickListener(view -> handleCancelClick(exitView, view));
        rateBtn.setOnClickListener(view -> handleRateClick(exitView, view));
        exitBtn.setOnClickListener(view -> handleExitClick(view));
        scaleInAnimation(exitView);
    }

    /**
     * Clearing any running animation first stops a half-finished scale-out from competing with the
     * new one. The view grows from 0 to full size around its centre over 500 ms, and setFillAfter
     * keeps the final scale.
     */
    public final void scaleInAnimation(View exitView) {
        if (exitView.getAnimation() != null) {
            exitView.clearAnimation();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        exitView.startAnimation(scaleAnimation);
    }

    /**
     * This tries the market: scheme first. If no app handles it, the ActivityNotFoundException
     * falls back to the web listing URL. FLAG_ACTIVITY_NEW_TASK opens the store in its own task.
     */
    public final void openPlayStore() {
        Intent playStoreIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        playStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(playStoreIntent);
        } catch (ActivityNotFoundException e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(webIntent);
        }
    }

    /**
     * The view shrinks from full size to 0 around its centre over 500 ms. setFillAfter keeps it at
     * zero scale until dismissal, so it does not flash back to full size.
     */
    public final void scaleOutAndDismiss(View exitView) {
        if (exitView.getAnimation() != null) {
            exitView.clearAnimation();
        }
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 0.0f, 1.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        exitView.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // exitDialog is assigned only once showExitDialog has run, hence the null check
                // before dismissing.
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
