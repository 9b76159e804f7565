/*
 * Lets the user fill a template's image slots, preview its video, and render a new video with
 * FFmpeg from a JSON template config. ConfigLoadTask reads python.json from the app's video path,
 * sizes the slot lists and builds the photo list, and picker results then refill pickedPaths and
 * selectedPaths. The create button checks every slot, then a watermark dialog either starts
 * rendering at once or, on "No", shows a rewarded ad whose reward starts it. buildFfmpegCommand
 * turns the config arrays and paths into an argument list that runs asynchronously. FFmpeg's
 * statistics and completion callbacks reach the UI through a static queue that taskPoller drains
 * on mainHandler every 250 ms.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.HomeKeyListener;
import app.lyrical.ui.HomeKeyWatcher;
import app.common.lib.core.MediaItem;
import app.lyrical.ui.SongItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ramijemli.percentagechartview.PercentageChartView;
import com.ramijemli.percentagechartview.callback.ProgressTextFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class MB_MakerMVActivity extends Activity {
    public static TextView songTitle;
    /**
     * Static, so the last answer outlives this activity instance. True means the user tapped Yes
     * in the watermark dialog; it picks which watermark resource buildFfmpegCommand adds as an
     * input, and whether the dismiss listener starts rendering.
     */
    public static boolean watermarkChosen = false;

    /**
     * Holds work handed over from FFmpeg callbacks; a concurrent queue lets those callbacks add
     * from whatever thread FFmpeg calls them on while taskPoller polls on mainHandler's thread.
     */
    public static final Queue<Callable<Object>> pendingTasks = new ConcurrentLinkedQueue();
    /**
     * The no-argument constructor binds this handler to the Looper of the thread that first loads
     * this class.
     */
    public static final Handler mainHandler = new Handler();

    /**
     * Called from each onResume; onDestroy removes the posted runnable.
     */
    public static void startTaskPolling() {
        mainHandler.postDelayed(taskPoller, 250);
    }

    // Drains the queued tasks on the main thread, then reschedules itself every 250 ms
    public static final Runnable taskPoller = new Runnable() {
        @Override
        public void run() {
            Callable<Object> t;
            // Runs everything queued so far; a task added during the loop also runs in this pass,
            // since poll continues until the queue is empty.
            while ((t = pendingTasks.poll()) != null) {
                try {
                    // Any exception from a task is swallowed, so one failing task cannot stop the
                    // loop or the rescheduling below.
                    t.call();
                } catch (Exception e) {
                }
            }
            // Rescheduling from inside run keeps polling alive until onDestroy calls
            // removeCallbacks.
            mainHandler.postDelayed(this, 250);
        }
    };

    public RelativeLayout songLayout;
    public String songPath = "";
    public MB_MyApplication app;
    public PhotoAdapter photoAdapter;
    public TextView totalText;
    public RecyclerView photoList;
    /**
     * Placeholder list with one "" per slot, filled in onPostExecute and handed to the first
     * PhotoAdapter.
     */
    public ArrayList photos = new ArrayList();
    /**
     * Paths shown in the photo list and checked by the create button; an empty slot holds the ""
     * placeholder.
     */
    public ArrayList selectedPaths = new ArrayList();
    /**
     * Paths fed into the FFmpeg command, slot i going to template image i; ConfigLoadTask fills it
     * with "" placeholders and picker results replace them.
     */
    public ArrayList<String> pickedPaths = new ArrayList();
    /**
     * First empty slot found by the create button; openPhotoPicker resets it to null.
     */
    public Integer pendingIndex;

    public PercentageChartView progressChart;
    public RelativeLayout loaderLayout;
    /**
     * Template config parsed from python.json; null until ConfigLoadTask parses it.
     */
    public JSONObject pythonConfig;
    /**
     * Taken from the entry at index 1 of config array "d" after placeholder replacement.
     */
    public int videoHeight;
    /**
     * Length of the template's preview video in milliseconds, which is the length of the video it
     * renders.
     */
    public long duration;
    public SimpleExoPlayerView playerView;
    public SimpleExoPlayer player;

    /**
     * Absolute path of the file being rendered; startVideoCreation sets it before the command is
     * built, and it becomes FFmpeg's last argument.
     */
    public String outputPath;
    public AlertDialog progressDialog, createVideoDialog;
    public TextView progressText;
    public HomeKeyWatcher homeKeyWatcher;
    public RewardedVideoAd facebookRewardedAd;
    /**
     * Set by AdMob's onRewarded and read when that ad closes.
     */
    public boolean rewarded = false;
    public com.google.android.gms.ads.reward.RewardedVideoAd admobRewardedAd;

    public AlertDialog watermarkDialog;

    /**
     * Same object as this, set in onCreate; used as the context for the no-ads toast.
     */
    public Activity hostActivity;

    public static RewardedVideoAd getRewardedAd(MB_MakerMVActivity a) {
        return a.facebookRewardedAd;
    }

    public static void reloadRewardedAd(MB_MakerMVActivity a) {
        a.loadFacebookRewardedAd();
    }

    /**
     * Stores the latest statistics and returns them; called from a queued task, so the write
     * happens on mainHandler's thread.
     */
    public static Statistics setStatistics(MB_MakerMVActivity a, Statistics s) {
        return a.statistics = s;
    }

    /**
     * The queue is concurrent, so callers on any thread can add; tasks run on the next taskPoller
     * pass.
     */
    public static void enqueueTask(Callable<Object> t) {
        pendingTasks.add(t);
    }

    /**
     * Reads the file line by line and joins the lines with no separator, so line breaks are
     * dropped; any error is logged and an empty string is returned.
     */
    public static String readFileText(String path) {
        try {
            FileInputStream fis = new FileInputStream(new File(path));
            BufferedReader read = new BufferedReader(new InputStreamReader(fis));
            StringBuilder buff = new StringBuilder();
            while (true) {
                String readLine = read.readLine();
                if (readLine == null) {
                    break;
                }
                buff.append(readLine);
            }
            fis.close();
            return buff.toString();
        } catch (Throwable th) {
            Log.e("FileException>>>>", Log.getStackTraceString(th));
            return "";
        }
    }

    /**
     * Maps the template's placeholder tokens to FFmpeg words, for example "[0:v]{pythonf}=t=in"
     * becomes "[0:v]fade=t=in"; each replacement runs in order over the whole string.
     */
    public final String replacePythonTokens(String v) {
        return v.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade");
    }

    /**
     * Applies the same five mappings as replacePythonTokens; buildFfmpegCommand uses it for the
     * "r" and "i" arrays.
     */
    public final String replacePythonAliases(String v) {
        return v.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade");
    }

    /**
     * Starts AdMob, builds a request limited to G-rated content, attaches the reward listener and
     * begins loading; reached from the Facebook ad's onError.
     */
    public void setupRewardedAds(final Context context) {
        MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id));
        Bundle extras = new Bundle();
        extras.putString("max_ad_content_rating", "G");

        AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        admobRewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        admobRewardedAd.setRewardedVideoAdListener(null);
        admobRewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Log.e("TAG", "onRewarded: ");
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

                Log.e("TAG", "onRewardedVideoAdLeftApplication: ");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Closing the ad without earning the reward leaves the video uncreated. A reward
                // counts for one video only.
                if (rewarded) {
                    rewarded = false;
                    try {
                        startVideoCreation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

                Log.e("TAG", "onRewardedVideoAdFailedToLoad: ");
            }

            @Override
            public void onRewardedVideoAdLoaded() {

                Log.e("TAG", "onRewardedVideoAdLoaded: ");
            }

            @Override
            public void onRewardedVideoAdOpened() {

                Log.e("TAG", "onRewardedVideoAdOpened: ");
            }

            @Override
            public void onRewardedVideoStarted() {

                Log.e("TAG", "onRewardedVideoStarted: ");
            }

            @Override
            public void onRewardedVideoCompleted() {

                Log.e("TAG", "onRewardedVideoCompleted: ");

            }
        });
        admobRewardedAd.loadAd(AdManager.admobRewardedId, request);
    }

    /**
     * Argument order matters to FFmpeg: all inputs come first (template images with their
     * per-image prefix and postfix, static template files, the watermark images), then the
     * config's option arrays, then the encoder flags, with the output path last. Every key read
     * here must exist, because getJSONArray throws on a missing key; the catch then returns and
     * nothing runs.
     */
    public void buildFfmpegCommand() {
        Log.e("CHECK", "createCmd");
        ArrayList strArr = new ArrayList();
        try {
            String sstring;
            // Slot i of pickedPaths feeds image i. If pickedPaths is shorter than "images", get()
            // throws. The catch then logs the error, and FFmpeg is not run.
            JSONArray jSONArray = this.pythonConfig.getJSONArray("images");
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                JSONArray jSONArray2 = jSONObject.getJSONArray("prefix");
                if (jSONArray2.length() > 0) {
                    for (int j = 0; j < jSONArray2.length(); j++) {
                        strArr.add(jSONArray2.getString(j));
                    }
                }
                // For example, prefix ["-i"] and postfix [] for image 0 with pickedPaths[0] =
                // "/a.jpg" add "-i", "/a.jpg".
                strArr.add(pickedPaths.get(i));
                JSONArray jSONArray3 = jSONObject.getJSONArray("postfix");
                if (jSONArray3.length() > 0) {
                    for (int j = 0; j < jSONArray3.length(); j++) {
                        strArr.add(jSONArray3.getString(j));
                    }
                }
            }
            // Static inputs are looked up by "name" under app.getVideoPath(), the same folder that
            // holds python.json.
            JSONArray jSONArray4 = this.pythonConfig.getJSONArray("static_inputs");
            for (int i = 0; i < jSONArray4.length(); i++) {
                JSONObject jSONObject = jSONArray4.getJSONObject(i);
                JSONArray jSONArray5 = jSONObject.getJSONArray("prefix");
                if (jSONArray5.length() > 0) {
                    for (int j = 0; j < jSONArray5.length(); j++) {
                        strArr.add(jSONArray5.getString(j));
                    }
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("" + app.getVideoPath());
                stringBuilder.append(File.separator);
                stringBuilder.append(jSONObject.getString("name"));
                sstring = stringBuilder.toString();
                System.out.println("jSONObject2= " + sstring);
                strArr.add(sstring);
                JSONArray jSONArray6 = jSONObject.getJSONArray("postfix");
                if (jSONArray6.length() > 0) {
                    for (int i2 = 0; i2 < jSONArray6.length(); i2++) {
                        strArr.add(jSONArray6.getString(i2));
                    }
                }
            }
            // watermarkChosen picks between two watermark image resources in the work directory.
            // Either way exactly one "-i" input is added here, so the input count the filters see
            // does not depend on the choice.
            if (watermarkChosen) {
                strArr.add("-i");
                sstring = getWorkDirectory(this) + getString(R.string.watermark_image);
            } else {
                strArr.add("-i");
                sstring = getWorkDirectory(this) + getString(R.string.watermark_images);
            }
            strArr.add(sstring);
            // A non-empty AppUtils.watermarkPath adds one more input. The same test below swaps
            // "r" for "i", adds "o" and drops the audio copy, so the filter arrays used always
            // match the number of inputs.
            if (!AppUtils.watermarkPath.equals("")) {
                strArr.add("-i");
                strArr.add(AppUtils.watermarkPath);
            }
            // The arrays "m", "n", "g", "c", "d" and "s" are appended in this order, and each
            // entry becomes one argument after token replacement.
            JSONArray jSONArray7 = this.pythonConfig.getJSONArray("m");
            if (jSONArray7.length() > 0) {
                for (int i3 = 0; i3 < jSONArray7.length(); i3++) {
                    strArr.add(replacePythonTokens(jSONArray7.getString(i3)));
                }
            }
            // Only one of "r" or "i" is read, so the other key may be absent from the config.
            if (AppUtils.watermarkPath.equals("")) {
                JSONArray jSONArray8 = this.pythonConfig.getJSONArray("r");
                if (jSONArray8.length() != 0) {
                    for (int i4 = 0; i4 < jSONArray8.length(); i4++) {
                        strArr.add(replacePythonAliases(jSONArray8.getString(i4)));
                    }
                }
            } else {
                JSONArray jSONArray9 = this.pythonConfig.getJSONArray("i");
                if (jSONArray9.length() != 0) {
                    for (int i5 = 0; i5 < jSONArray9.length(); i5++) {
                        strArr.add(replacePythonAliases(jSONArray9.getString(i5)));
                    }
                }
            }
            JSONArray jSONArray10 = this.pythonConfig.getJSONArray("n");
            if (jSONArray10.length() != 0) {
                for (int i6 = 0; i6 < jSONArray10.length(); i6++) {
                    strArr.add(replacePythonTokens(jSONArray10.getString(i6)));
                }
            }
            JSONArray jSONArray11 = this.pythonConfig.getJSONArray("g");
            if (jSONArray11.length() != 0) {
                for (int i7 = 0; i7 < jSONArray11.length(); i7++) {
                    strArr.add(replacePythonTokens(jSONArray11.getString(i7)));
                }
            }
            JSONArray jSONArray12 = this.pythonConfig.getJSONArray("c");
            if (jSONArray12.length() != 0) {
                for (int i8 = 0; i8 < jSONArray12.length(); i8++) {
                    strArr.add(replacePythonTokens(jSONArray12.getString(i8)));
                }
            }
            // Array "o" is read only when the extra input exists; without it the key need not be
            // present.
            if (!AppUtils.watermarkPath.equals("")) {
                JSONArray jSONArray13 = this.pythonConfig.getJSONArray("o");
                if (jSONArray13.length() != 0) {
                    for (int i9 = 0; i9 < jSONArray13.length(); i9++) {
                        strArr.add(replacePythonTokens(jSONArray13.getString(i9)));
                    }
                }
            }
            JSONArray jSONArray14 = this.pythonConfig.getJSONArray("d");
            if (jSONArray14.length() != 0) {
                for (int i10 = 0; i10 < jSONArray14.length(); i10++) {
                    strArr.add(replacePythonTokens(jSONArray14.getString(i10)));
                }
            }
            JSONArray jSONArray15 = this.pythonConfig.getJSONArray("s");
            if (jSONArray15.length() != 0) {
                for (int i11 = 0; i11 < jSONArray15.length(); i11++) {
                    strArr.add(replacePythonTokens(jSONArray15.getString(i11)));
                }
            }
            // Audio is stream-copied only when there is no extra input.
            if (AppUtils.watermarkPath.equals("")) {
                strArr.add("-c:a");
                strArr.add("copy");
            }
            // Fixed trailing options; outputPath stays last because FFmpeg treats the final
            // argument as the output file.
            strArr.add("-flags");
            strArr.add("+global_header");
            strArr.add("-qscale:v");
            strArr.add("3");
            strArr.add(outputPath);
            Log.e("MV_BackGround", ">>>>>>>" + strArr.size());
        } catch (Exception e) {
            Log.e("MV_BackGround errorr ", e.getMessage());
            e.printStackTrace();
            return;
        }
        // executeAsync returns at once, so the progress dialog opens while FFmpeg is already
        // running.
        runFfmpeg((String[]) strArr.toArray(new String[strArr.size()]));
        showProgress();
    }

    /**
     * Builds a full-screen, non-cancelable dialog with the percentage chart and a banner ad, and
     * sets progressText and progressChart, which updateProgress draws into.
     */
    public void showProgressDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MB_MakerMVActivity.this, R.style.MyCustomTheme);
            LayoutInflater layoutInflater = getLayoutInflater();

            View v = layoutInflater.inflate(R.layout.mb_dialog_createvideo_boo, null);
            builder.setView(v);
            progressText = v.findViewById(R.id.txtProgress);
            progressChart = v.findViewById(R.id.view_id);
            progressText.setText("0%");

            LinearLayout bannerLayout = v.findViewById(R.id.llBanner);
            AdManager.loadBannerAd(MB_MakerMVActivity.this, bannerLayout);
            createVideoDialog = builder.create();
            createVideoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            createVideoDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            createVideoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // From Android 9 on, the window may extend into the display cutout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                createVideoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                createVideoDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                createVideoDialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            createVideoDialog.setCancelable(false);
            createVideoDialog.setCanceledOnTouchOutside(false);
            if (!createVideoDialog.isShowing()) {
                createVideoDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names the output file inside AppUtils.videoDir, then builds and runs the command; reached
     * after a Yes watermark answer, after AdMob's close with a reward, or after the Facebook
     * rewarded video completes.
     */
    public void startVideoCreation() {
        Log.e("CHECK", "createVideo");
        try {
            File mediaStorageDir = AppUtils.videoDir;
            File mediaFile = new File(mediaStorageDir, createOutputFileName());
            outputPath = mediaFile.getAbsolutePath();
            buildFfmpegCommand();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Yes/No watermark dialog and returns at once with watermarkChosen as it stands,
     * before any button is tapped; the answer takes effect through the listeners.
     */
    public boolean showWatermarkDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MB_MakerMVActivity.this, R.style.MyCustomTheme);
            LayoutInflater layoutInflater = getLayoutInflater();
            View v = layoutInflater.inflate(R.layout.mb_dialog_watermark, null);
            builder.setView(v);
            TextView txtWmYes = v.findViewById(R.id.txt_wm_yes);
            TextView txtWmNo = v.findViewById(R.id.txt_wm_no);
            txtWmYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing fires the listener set in onCreate's click handler, which starts
                    // rendering when the flag is true.
                    watermarkChosen = true;
                    watermarkDialog.dismiss();
                }
            });

            txtWmNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Setting the flag before dismissing keeps the dismiss listener from
                    // rendering; the render then waits for a rewarded ad, trying Facebook first
                    // and then AdMob.
                    watermarkChosen = false;
                    watermarkDialog.dismiss();
                    if (getRewardedAd(MB_MakerMVActivity.this) != null && getRewardedAd(MB_MakerMVActivity.this).isAdLoaded()) {
                        getRewardedAd(MB_MakerMVActivity.this).show();
                    } else if (admobRewardedAd != null && admobRewardedAd.isLoaded()) {
                        admobRewardedAd.show();
                    } else {
                        // With neither ad loaded nothing is rendered, and the Facebook ad is
                        // reloaded for the next try.
                        Toast.makeText(hostActivity, "No Ads Available, Try after sometime", Toast.LENGTH_SHORT).show();
                        MB_MakerMVActivity.reloadRewardedAd(MB_MakerMVActivity.this);
                    }

                }
            });
            watermarkDialog = builder.create();
            watermarkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            watermarkDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            watermarkDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                watermarkDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                watermarkDialog.getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                watermarkDialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            } catch (Exception e) {
                e.printStackTrace();
            }
            watermarkDialog.setCancelable(false);
            watermarkDialog.setCanceledOnTouchOutside(false);
            if (!watermarkDialog.isShowing()) {
                watermarkDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watermarkChosen;
    }

    /**
     * Each statistics report is queued rather than handled in place, so setStatistics and
     * updateProgress run on mainHandler's thread; registered on every onResume through
     * onVideoTabActivated.
     */
    public void registerStatisticsCallback() {
        Log.e("MV_BackGround", "enableStatisticsCallback Enter");
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                Log.e("MV_BackGround", "enableStatisticsCallback apply");

                enqueueTask(new Callable<Object>() {
                    public Object call() {
                        Log.e("MV_BackGround", "call Activated");

                        setStatistics(MB_MakerMVActivity.this, statistics);
                        updateProgress();
                        return null;
                    }
                });
            }
        });
    }

    public void runFfmpegAsync(String[] command, String path) {
        try {
            // Reset first so progress left from a previous run is not shown for this one.
            resetStatistics();
            Log.e("MV_BackGround", "execFFmpegBinary Array ----->" + Arrays.toString(command));
            Log.e("MV_BackGround", "execFFmpegBinary String ----->" + path);
            // Completion is reported to FFmpegExecuteCallback with the output path; an exception
            // while starting is only logged.
            long executionId = FFmpeg.executeAsync(command, new FFmpegExecuteCallback(this, path));
            Log.e("MV_BackGround", String.format("Async FFmpeg process started with executionId %d.", executionId));
        } catch (Exception e) {
            Log.e("MV_BackGround", e.toString());
        }
    }

    /**
     * Creates a fresh Facebook ad object on every call, replacing facebookRewardedAd; called from
     * onCreate and when no ad was available.
     */
    public final void loadFacebookRewardedAd() {
        Log.e("TAG", "Rewarded video ");
        facebookRewardedAd = new RewardedVideoAd(this, AdManager.fbRewardedId);
        // Falls back to the AdMob rewarded ad when this one fails to load
        com.facebook.ads.RewardedVideoAdListener rewardedVideoAdListener = new com.facebook.ads.RewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                setupRewardedAds(MB_MakerMVActivity.this);
                Log.e("TAG", "Rewarded video ad failed to load: " + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoCompleted() {
                // The video was watched to the end, so the video is created

                try {
                    startVideoCreation();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onRewardedVideoClosed() {
            }
        };
        // Loading is asynchronous; isAdLoaded in the No handler tells whether it has finished.
        facebookRewardedAd.loadAd(facebookRewardedAd.buildLoadAdConfig().withAdListener(rewardedVideoAdListener).build());
    }

    /**
     * Queues a task that does nothing; FFmpegExecuteCallback adds it ahead of its result task.
     */
    public void enqueueNoop() {
        enqueueTask(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /**
     * Request 303 is the photo picker: both path lists are rebuilt from the app's selected media
     * in selection order, so slot i gets item i. Request 201 is the song list.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 303) {
            pickedPaths.clear();
            selectedPaths.clear();
            ArrayList selection = this.app.getSelectedMedia();
            for (int i = 0; i < selection.size(); i++) {
                MediaItem item = (MediaItem) selection.get(i);
                this.pickedPaths.add(item.path);
                this.selectedPaths.add(item.path);
            }
            // The adapter keeps a reference to selectedPaths itself, not a copy.
            this.photoAdapter.setPhotos(this.selectedPaths);
        }
        if (requestCode == 201 && resultCode == RESULT_OK) {
            // A result whose "key" extra is "songPath" pauses the preview.
            if (data.getStringExtra("key").equals("songPath")) {
                player.setPlayWhenReady(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets up the full-screen window, banner, home-key handling, the looping preview player, the
     * create button and a copy of the bundled tune, then starts ConfigLoadTask; the slot lists
     * stay empty until that task finishes.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.fragment_mb_mv_maker);
        hostActivity = this;

        LinearLayout bannerLayout = findViewById(R.id.llBanne);
        AdManager.loadBannerAd(this, bannerLayout);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MB_MakerMVActivity.this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progress_dialog_layout, null);
        dialogBuilder.setView(dialogView);
        this.progressDialog = dialogBuilder.create();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        homeKeyWatcher = new HomeKeyWatcher(this);
        try {
            homeKeyWatcher.setOnHomePressedListener(new HomeKeyListener() {
                @Override
                public void onHomeLongPressed() {
                    Log.e("StatusActivity", "onHomeLongPressed");
                }

                @Override
                public void onHomePressed() {
                    Log.e("StatusActivity", "onHomePressed");
                    // Pressing Home closes this screen.
                    finish();
                }
            });
            homeKeyWatcher.startWatch();
        } catch (Exception e) {
            Log.e("MV_BackGround", String.valueOf(e.getStackTrace()));
        }

        CardView videoCardView = this.findViewById(R.id.videoCardViews);
        this.songTitle = findViewById(R.id.txt_song_title);
        this.totalText = findViewById(R.id.txtTotals);
        this.songLayout = findViewById(R.id.rl_song);
        ImageView imgSong = this.findViewById(R.id.iv_song_list);
        this.loaderLayout = findViewById(R.id.rlLoader);
        this.app =  MB_MyApplication.getInstance();
        this.app.isLoading = false;
        // songPath drives both the preview player and the duration that updateProgress divides by.
        this.songPath = this.app.getVideoUrl();
        playerView = (SimpleExoPlayerView) findViewById(R.id.exoPlayer1);
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        songLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(MB_MakerMVActivity.this, AllSongListActivity.class);
                startActivityForResult(i, 201);
            }
        });

        // Starts loading the Facebook rewarded ad early, so it can be ready when the user taps No.
        loadFacebookRewardedAd();
        try {

            //Create a default TrackSelector
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            //Initialize the player
            player = ExoPlayerFactory.newSimpleInstance(MB_MakerMVActivity.this, trackSelector);

            Uri uri = Uri.parse(songPath);
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(uri, dataSourceFactory, extractorsFactory, null, null);

            playerView.setPlayer(player);
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
            // REPEAT_MODE_ONE loops the preview.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);

            player.addListener(new Player.EventListener() {
                @Override
                public void onSeekProcessed() {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The loader overlay is shown while buffering and hidden once playback is
                    // ready.
                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            loaderLayout.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_READY:
                            loaderLayout.setVisibility(View.GONE);
                            break;
                        case Player.STATE_ENDED:
                            Log.i("EventListenerState", "Playback ended!");
                            player.setRepeatMode(Player.REPEAT_MODE_OFF);
                            player.setPlayWhenReady(true);
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }
            });

        } catch (Exception ex) {
        }


        ImageView imgCreateVideo = this.findViewById(R.id.imgCreateVideo);


        AppUtils.startScaleAnimation(this, imgCreateVideo);
        imgCreateVideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A slot counts as empty while it still holds the "" placeholder; pendingIndex
                // keeps the first such slot and is not overwritten while set.
                boolean allImagesSelected = true;
                for (int j = 0; j < selectedPaths.size(); j++) {
                    if (selectedPaths.get(j) == "") {
                        if (pendingIndex == null) {
                            pendingIndex = j;
                        }
                        allImagesSelected = false;
                    }
                }
                if (allImagesSelected) {
                    // showWatermarkDialog returns before the user answers, so the dismiss listener
                    // attached next is what acts on the answer.
                    watermarkChosen = showWatermarkDialog();
                    // Attached after show(), but within the same click handler on the main thread,
                    // so no button tap can come before it.
                    watermarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // Only a Yes answer renders here; No goes through the rewarded ad
                            // instead.
                            if (watermarkChosen) {
                                Log.e("CHECK", "dialogCreateVideowater");
                                startVideoCreation();
                            }

                        }
                    });
                } else {
                    Toast.makeText(MB_MakerMVActivity.this.getApplicationContext(), "Please Select All Image First!", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Copies the bundled tune resource to tempDir/temp.mp3 in 1 KB chunks, replacing any old
        // copy, and hands its path to the app as a SongItem; any failure is ignored.
        try {
            File tempDirectory = AppUtils.tempDir;
            tempDirectory.mkdirs();
            File tempFile = new File(tempDirectory, "temp.mp3");
            if (tempFile.exists()) {
                AppUtils.deleteRecursively(tempFile);
            }
            InputStream inputStream = this.getResources().openRawResource(R.raw.mytune);
            FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                // read returns -1 at end of stream, and the <= 0 test ends the loop there.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            inputStream.close();
            fileOutputStream.close();
            SongItem song = new SongItem();
            song.path = tempFile.getAbsolutePath();
            this.app.onCallbackDone(song);
        } catch (Exception e) {
        }
        // Config loading runs in the background; the photo list is built only when it finishes.
        new ConfigLoadTask(this).execute();
    }

    /**
     * Releases the player and stops the poller and the home-key watcher; the static queue keeps
     * any tasks not yet run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(player !=null){
            player.release();
        }
        mainHandler.removeCallbacks(taskPoller);
        homeKeyWatcher.stopWatch();
    }

    /**
     * Pauses the preview; onResume does not restart playback.
     */
    public void onPause() {
        super.onPause();
        if(player !=null){
            player.setPlayWhenReady(false);
        }

    }

    /**
     * Re-enters immersive mode, restarts task polling, applies a picker result flagged by
     * MB_SelectPhotosActivity, and registers the statistics callback again.
     */
    public void onResume() {
        super.onResume();
        try {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTaskPolling();
        try {
            if (MB_SelectPhotosActivity.resultOk) {
                // The flag is cleared first, so each result is applied once.
                MB_SelectPhotosActivity.resultOk = false;
                this.pickedPaths.clear();
                this.selectedPaths.clear();
                ArrayList selection = this.app.getSelectedMedia();
                for (int i = 0; i < selection.size(); i++) {
                    MediaItem item = (MediaItem) selection.get(i);
                    this.pickedPaths.add(item.path);
                    this.selectedPaths.add(item.path);
                }
                // photoAdapter is assigned only in setupPhotoList; before ConfigLoadTask finishes
                // this throws, and the catch below prints it.
                this.photoAdapter.setPhotos(this.selectedPaths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onVideoTabActivated();
        AdManager.onActivityResume(this);
    }

    /**
     * Locale.ENGLISH fixes the month abbreviation whatever the device language; names have
     * one-second resolution.
     */
    public final String createOutputFileName() {
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    public void runFfmpeg(String[] command) {
        runFfmpegAsync(command, outputPath);
    }

    /**
     * Creates the work folder on first use and returns it with a trailing separator, so callers
     * append a file name directly.
     */
    public String getWorkDirectory(Context context) {
        File workDir = new File(context.getFilesDir().getAbsolutePath() + File.separator + context.getResources().getString(R.string.zip_directory));
        if (!workDir.exists()) {
            workDir.mkdirs();
        }
        return workDir.getAbsolutePath() + File.separator;
    }

    /**
     * Loads the template config and slot count off the main thread, then builds the photo list on
     * it in onPostExecute.
     */
    public class ConfigLoadTask extends AsyncTask<Void, Void, Void> {
        public final MB_MakerMVActivity activity;

        public ConfigLoadTask(MB_MakerMVActivity activity) {
            this.activity = activity;
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        public Void doInBackground(Void... voids) {
            try {

                // A failed read or parse leaves pythonConfig as it was and only prints the error.
                pythonConfig = new JSONObject( readFileText(new StringBuilder(String.valueOf(activity.app.getVideoPath())).append("/python.json").toString() ));

                String jsonObject = String.valueOf(pythonConfig);
                System.out.println(new StringBuilder().append("jsonObject").append("" + jsonObject).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                JSONArray d;
                // Example: a "d" array whose entry at index 1 is "720" sets videoHeight to 720; an
                // array with one entry throws, and the catch ignores it.
                d = pythonConfig.getJSONArray("d");
                if (d.length() > 0) {
                    videoHeight = Integer.valueOf(replaceAllPlaceholders(d.getString(1)));
                }
            } catch (Exception e) {
            }
            try {
                // duration is the divisor for updateProgress's percentage.
                duration = AppUtils.mediaDuration(songPath);
            } catch (Exception e) {
            }

            // Appends one "" placeholder per required image to pickedPaths without clearing it
            // first.
            for (int i = 0; i < activity.app.getRequiredImageCount(); i++) {
                activity.pickedPaths.add("");
            }
            return null;
        }

        public void onPostExecute(Void result) {
            super.onPostExecute(result);

            // photos and selectedPaths each get one "" per pickedPaths slot.
            for (int k = 0; k < pickedPaths.size(); k++) {
                photos.add("");
            }
            Log.e("MV_SSSS", "--->" + photos.size());
            // photos must be filled first, because setupPhotoList hands it to the adapter and
            // shows its size.
            setupPhotoList();
            for (int i = 0; i < activity.pickedPaths.size(); i++) {
                selectedPaths.add("");
            }
        }
    }

    /**
     * Extends replacePythonTokens with eight more tokens, for example "{dashcode}" becomes "-map"
     * and "{system}" becomes "-filter_complex"; used for the "d" entry parsed into videoHeight.
     */
    public String replaceAllPlaceholders(String v) {
        return v.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade").replace("{system}", "-filter_complex").replace("{systembeta}", "alphamerge").replace("{sarlog}", "setsar").replace("{alphaversion}", "zoompan").replace("{scancode}", "fade").replace("{syscon}", "concat").replace("{logdash}", "overlay").replace("{dashcode}", "-map");
    }

    /**
     * Shows one card per slot path; the list passed in is kept, not copied, so the adapter and its
     * caller share it.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList photos = new ArrayList();

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public CardView cardView;
            public ImageView thumbView;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                thumbView =  itemView.findViewById(R.id.selectImg);
                cardView =  itemView.findViewById(R.id.cvselectImg);
            }
        }

        public PhotoAdapter(Context context, ArrayList photos) {
            this.photos = photos;
            Log.e("ArraySize", "" + this.photos.size());
        }

        /**
         * Swaps in a new list and redraws every item.
         */
        public void setPhotos(ArrayList photos) {
            this.photos = photos;
            notifyDataSetChanged();
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mb_choose_photo_item, parent, false));
        }

        /**
         * Non-empty paths are decoded at full size with default options, while empty slots hide
         * both the image and its card; tapping any item opens the picker for that position.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (!((String) photos.get(position)).equals("")) {
                ((PhotoViewHolder) holder).thumbView.setImageBitmap(BitmapFactory.decodeFile((String) photos.get(position), new BitmapFactory.Options()));
                ((PhotoViewHolder) holder).thumbView.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).cardView.setVisibility(View.VISIBLE);
            } else {
                ((PhotoViewHolder) holder).thumbView.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).cardView.setVisibility(View.GONE);
            }
            ((PhotoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        app.resetAndReload();
                        openPhotoPicker(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public int getItemCount() {
            // A null list gives zero items.
            return photos != null ? photos.size() : 0;
        }

    }

    /**
     * Passes the target frame size "w" and "h" of the template image at position to the app before
     * opening the picker. If the config lookup fails, the picker opens anyway.
     */
    public void openPhotoPicker(int position) {
        try {
            JSONObject image = this.pythonConfig.getJSONArray("images").getJSONObject(position);
            this.app.setScreenWidth(Integer.valueOf(image.getString("w")));
            this.app.setScreenHeight(Integer.valueOf(image.getString("h")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivityForResult(new Intent(this, MB_SelectPhotosActivity.class), 303);
        // pendingIndex is cleared as soon as the picker is launched, not when it returns.
        this.pendingIndex = null;
    }

    /**
     * Only registers the statistics callback; called from onResume.
     */
    public void onVideoTabActivated() {
        Log.e("MV_BackGround", "Video Tab Activated");
        registerStatisticsCallback();
    }

    /**
     * Builds a horizontal list over photos and shows the slot count, for example 5 slots give
     * "This requires 5 images".
     */
    public void setupPhotoList() {
        this.photoList = findViewById(R.id.recyclePhotos);
        this.photoList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.photoAdapter = new PhotoAdapter(this, this.photos);
        this.photoList.setAdapter(this.photoAdapter);
        this.totalText.setText("This requires " + this.photos.size() + " images");
    }

    /**
     * Latest FFmpeg statistics, written by queued tasks through setStatistics and cleared by
     * resetStatistics.
     */
    public Statistics statistics;

    public void showProgress() {
        showProgressDialog();
    }

    /**
     * Clears both this copy and the library's counters before a run.
     */
    public void resetStatistics() {
        statistics = null;
        Config.resetStatistics();
    }


    /**
     * Percent equals the time rendered so far over the template's length. For example, 1 s of a
     * 4 s template gives 25%. The chart label shows the same value as text.
     */
    public void updateProgress() {
        // Before the first report of a run there is nothing to draw.
        if (statistics == null) {
            Log.e("MV_BackGround", "statistics Activated null");
            return;
        }

        int time = statistics.getTime();
        // A time of 0 or less draws nothing.
        if (time > 0) {
            Log.e("MV_BackGround", "statistics Activated");

            // Long arithmetic keeps time * 100 from overflowing int, and integer division floors,
            // so 3999 of 4000 gives 99%. The cap stops overshoot: time 5000 with duration 4000
            // gives 125, shown as 100%. A duration of 0 makes the division throw, which taskPoller
            // swallows.
            final String percentText = ((int) Math.min(100, time * 100L / duration))+"%";

            int percentage = ((int) Math.min(100, time * 100L / duration));

            // The formatter ignores the chart's own value and returns the text computed above; it
            // is replaced on every report.
            progressChart.setTextFormatter(new ProgressTextFormatter() {
                @Override
                public String provideFormattedText(float value) {
                    return percentText;
                }
            });
            progressChart.setProgress(percentage, true);
        }
    }
}
