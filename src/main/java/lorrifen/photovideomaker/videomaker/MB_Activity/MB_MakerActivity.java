/*
 * Lets the user fill a template's photo slots and renders them into a video with ffmpeg. onCreate
 * plays the template preview in a loop, copies the bundled tune to a temp file and starts
 * LoadFileTask. That task parses system_log.json from the template folder and creates one empty
 * slot per required image. Tapping a slot opens MB_SelectPhotosActivity, and the returned media
 * paths replace selectedPhoto and selectedFiles. Once no slot is empty, the create button builds
 * the ffmpeg arguments from the template JSON and the chosen files and runs them asynchronously.
 * Progress statistics and the completion callback reach the UI through the static uiQueue, which
 * taskRunner drains every 250 ms from onResume until onDestroy.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.ActivityTransition;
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
import com.makeramen.roundedimageview.RoundedImageView;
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

public class MB_MakerActivity extends Activity {

    /**
     * Render progress dialog built by showProgressDialog; its chart view_id is what updateProgress
     * moves.
     */
    public AlertDialog createDialog;

    /**
     * Template description parsed in LoadFileTask. The keys read are "d", "images",
     * "initial_inputs", "a", "b" and "c". It stays null if the file can't be read or parsed, and
     * every later read then throws and is caught.
     */
    public JSONObject systemLog;
    public SimpleExoPlayer player;
    public RelativeLayout loaderLayout;


    public RecyclerView recyclePhoto;
    /**
     * One path per slot in image order, appended to the ffmpeg arguments. It starts as one "" per
     * required image, and each pick replaces it wholesale with the picker's list, so its length
     * becomes the number of picked items.
     */
    public ArrayList<String> selectedFiles = new ArrayList();
    /**
     * Mirrors selectedFiles; the create button checks it for empty slots and the adapter shows it
     * after the first pick.
     */
    public ArrayList<String> selectedPhoto = new ArrayList();
    /**
     * Initial list of empty slots given to the adapter; its size is the required image count shown
     * in txtTotals.
     */
    public ArrayList<String> photoList = new ArrayList();


    public SimpleExoPlayerView exoPlayerView;


    /**
     * Index of the first empty slot found by the create button; tapping a slot resets it to null.
     */
    public Integer notselectPos;
    public MB_MyApplication mb_myApplication;
    public AlertDialog progressAlertDialog;
    /**
     * Preview video location from the application; it is played by the player and measured for
     * duration.
     */
    public String selectMediaUri = "";


    public TextView txtTotals;


    public PhotoAdapter galleryAdapter;




    public static int eventCount = 0;



    /**
     * Any thread may add through postToMainThread; only taskRunner removes entries.
     */
    public static final Queue<Callable<Object>> uiQueue = new ConcurrentLinkedQueue<>();
    /**
     * Static and shared by every instance; as a no-argument Handler it is bound to the looper of
     * the thread that initializes the class.
     */
    public static final Handler uiHandler = new Handler();


    /**
     * Latest ffmpeg statistics, stored by a queued task. It is null before the first report and
     * after resetStatistics, and while null updateProgress does nothing.
     */
    public Statistics statistics;
    /**
     * Set by prepareOutputFile before each render. It is the last ffmpeg argument, it is passed to
     * EncodeCallback, and EncodeResultTask sends it to the share screen.
     */
    public String outputPath;
    /**
     * Parsed from entry 1 of "d" after translate; it stays 0 when that entry is missing or not a
     * number.
     */
    public int frameRate;
    /**
     * Length of the template's preview video in milliseconds, which is the length of the video it
     * renders.
     */
    public long duration;
    /**
     * temp.mp3 copied from the raw tune in onCreate; it is added as an extra ffmpeg input only
     * while isLoading is true.
     */
    public File audio;
    public static boolean cancel;
    public Activity activity;
    public HomeKeyWatcher mHomeWatcher;

    /**
     * One item per slot. The constructor and setPhotos keep the caller's list itself rather than a
     * copy, so the adapter shows whatever that list holds at the next bind.
     */
    public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public ArrayList<String> selectedPaths = new ArrayList();

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public RoundedImageView imageView;
            public CardView imgSelectCardview;



            public PhotoViewHolder(View itemView) {
                super(itemView);
                this.imageView = (RoundedImageView) itemView.findViewById(R.id.selectImg);
                this.imgSelectCardview = (CardView) itemView.findViewById(R.id.cvselectImg);
                ImageView imgThumb = (ImageView) itemView.findViewById(R.id.imgSelectThumb);

            }
        }

        /**
         * The context argument is not kept.
         */
        public PhotoAdapter(Context SelectaPhotoActivity, ArrayList<String> paths) {
            this.selectedPaths = paths;
            Log.e("ArraySize",""+selectedPaths.size());
        }

        public void setPhotos(ArrayList<String> paths) {
            selectedPaths = paths;

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // A null list shows no items.
            if (selectedPaths != null) {
                return selectedPaths.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // An empty string marks an unfilled slot: the image and its card are hidden, but the
            // item stays and can still be tapped. A filled slot decodes the whole file with
            // default options on every bind.
            if (!selectedPaths.get(position).equals("")) {
                ((PhotoViewHolder) holder).imageView.setImageBitmap(BitmapFactory.decodeFile(selectedPaths.get(position), options));
                ((PhotoViewHolder) holder).imageView.setVisibility(View.VISIBLE);
                ((PhotoViewHolder) holder).imgSelectCardview.setVisibility(View.VISIBLE);

            } else {
                ((PhotoViewHolder) holder).imageView.setVisibility(View.GONE);
                ((PhotoViewHolder) holder).imgSelectCardview.setVisibility(View.GONE);

            }

            ((PhotoViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // If resetAndReload throws, the picker is not opened and the exception is
                        // only printed.
                        mb_myApplication.resetAndReload();
                        MB_MakerActivity.this.getPhotoSerect(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mb_maker_choose_photo, parent, false));
        }



    }

    class HomePressListener implements HomeKeyListener {
        HomePressListener() {
        }

        public void onHomeLongPressed() {
            Log.e("StatusActivity", "onHomeLongPressed");
        }

        /**
         * A home press finishes the maker; a long press only logs.
         */
        public void onHomePressed() {
            Log.e("StatusActivity", "onHomePressed");
            MB_MakerActivity.this.finish();

        }
    }

    class CreateVideoClickListener implements View.OnClickListener {
        CreateVideoClickListener() {
        }

        public void onClick(View sharedElement) {
            // Every slot is scanned. Example: right after LoadFileTask with 3 required images,
            // selectedPhoto is ["", "", ""], so notselectPos becomes 0 and the toast shows.
            Boolean isVideoReady = Boolean.valueOf(true);
            for (int i = 0; i < MB_MakerActivity.this.selectedPhoto.size(); i++) {
                if (MB_MakerActivity.this.selectedPhoto.get(i) == "") {
                    isVideoReady = Boolean.valueOf(false);
                    // Only the earliest recorded index is kept until getPhotoSerect resets it.
                    if (MB_MakerActivity.this.notselectPos == null) {
                        MB_MakerActivity.this.notselectPos =   i;
                    }
                }
            }
            if (isVideoReady.booleanValue()) {
                try {
                    // Both branches return, so the toast shows only when a slot is empty.
                    MB_MakerActivity.this.prepareOutputFile();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            Toast.makeText(MB_MakerActivity.this.getApplicationContext(), "Please Select All Image First!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * In the background it parses the template, reads the frame rate and preview duration and
     * creates the empty slots. On the main thread it builds the slot list. createAndExecuteFfmpeg
     * depends on the systemLog this task sets.
     */
    public class LoadFileTask extends AsyncTask {
        public final MB_MakerActivity crossCheckActivity;

        public LoadFileTask(MB_MakerActivity activity) {
            this.crossCheckActivity = activity;
        }

        @Override
        public Void doInBackground(Object[] params) {
            try {
                String finalPath = this.crossCheckActivity.mb_myApplication.getVideoPath() + "/system_log.json";
                // readFile returns "" on any failure, which makes the JSONObject constructor
                // throw. The exception is caught here and systemLog keeps its earlier value.
                MB_MakerActivity.this.systemLog = new JSONObject(MB_MakerActivity.readFile(this.crossCheckActivity.mb_myApplication.getVideoPath() + "/system_log.json"));

                String jsonObject = "" + String.valueOf(this.crossCheckActivity.systemLog);

                String TAG = "jsonObject";
                System.out.println(TAG + jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // If systemLog is still null, the resulting NullPointerException lands in this
                // empty catch and frameRate stays 0.
                JSONArray jsonArray1 = MB_MakerActivity.this.systemLog.getJSONArray("d");

                if (jsonArray1.length() > 0) {
                    frameRate = Integer.valueOf(translate(jsonArray1.getString(1))).intValue();
                }
            } catch (Exception e2) {
            }
            try {
                // The duration in milliseconds is the divisor in updateProgress; a failure leaves
                // the field at 0.
                duration = AppUtils.mediaDuration(MB_MakerActivity.this.selectMediaUri);
            } catch (Exception e3) {
            }
            // The slot count comes from the application's required image count.
            for (int i = 0; i < MB_MakerActivity.this.mb_myApplication.getRequiredImageCount(); i++) {
                MB_MakerActivity.this.selectedFiles.add("");
            }
            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            // photoList gets its empty slots before displayRecycle builds the adapter on it.
            // selectedPhoto gets its slots only afterwards, and the adapter switches to
            // selectedPhoto at the first pick.
            for (int i = 0; i < MB_MakerActivity.this.selectedFiles.size(); i++) {
                MB_MakerActivity.this.photoList.add("");
            }
            MB_MakerActivity.this.displayRecycle();


            for (int i2 = 0; i2 < this.crossCheckActivity.selectedFiles.size(); i2++) {
                MB_MakerActivity.this.selectedPhoto.add("");
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Only enqueues. The task runs on the next taskRunner pass, up to 250 ms later, and only while
     * the runner is scheduled.
     */
    public static void postToMainThread(Callable<Object> call) {
        uiQueue.add(call);
    }

    // Drains the queued tasks on the main thread, then polls again after 250 ms.
    public static final Runnable taskRunner = new Runnable() {
        public void run() {
            Callable<Object> task;
            // Each pass empties the queue, including tasks added during the pass. Exceptions are
            // swallowed so that one failing task doesn't block the rest or the rescheduling.
            do {
                task = MB_MakerActivity.uiQueue.poll();
                if (task != null) {
                    try {
                        task.call();
                    } catch (Exception e) {
                    }
                }
            } while (task != null);
            // Reschedules itself on every pass; only removeCallbacks in onDestroy ends the chain.
            MB_MakerActivity.uiHandler.postDelayed(this, 250);
        }
    };

    /**
     * Lets the anonymous statistics task store its value on the outer activity.
     */
    public static Statistics setStatistics(MB_MakerActivity activityCallback, Statistics newStatistics) {
        activityCallback.statistics = newStatistics;
        return newStatistics;
    }

    public static void startTaskRunner() {
        uiHandler.postDelayed(taskRunner, 250);
    }

    /**
     * Argument order: for each "images" entry its prefix, the slot's file and its postfix; then
     * each "initial_inputs" entry the same way; then the optional audio input; then "a", "b", "c"
     * and "d"; then "-b" with its value; and the output path last. Example: an entry with prefix
     * ["x","y"], postfix ["z"] and slot path P adds x, y, P, z.
     */
    public void createAndExecuteFfmpeg() {
        ArrayList inputList = new ArrayList();
        try {
            // selectedFiles.get(i) pairs image entry i with slot i. More entries in "images" than
            // slots throws, and nothing is rendered.
            JSONArray jsonArray = this.systemLog.getJSONArray("images");
            JSONArray stickerArray1;
            for (int i7 = 0; i7 < jsonArray.length() ; i7++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i7);
                // Prefix and postfix strings go in verbatim; only the "a" to "d" arrays pass
                // through translate.
                stickerArray1 = jsonObject2.getJSONArray("prefix");
                if (stickerArray1.length() > 0) {
                    for (int length2 = 0; length2 < stickerArray1.length(); length2++) {
                        String jSONFileDatePrefix = stickerArray1.getString(length2);
                        inputList.add(jSONFileDatePrefix);
                    }
                }
                inputList.add( this.selectedFiles.get(i7));

                stickerArray1 = jsonObject2.getJSONArray("postfix");
                if (stickerArray1.length() > 0) {
                    for (int length = 0 ; length < stickerArray1.length(); length++) {
                        String jSONFileDatePostfix = stickerArray1.getString(length);
                        inputList.add(jSONFileDatePostfix);
                    }
                }
            }
            // Each of these inputs names a file inside the template folder returned by
            // getVideoPath.
            JSONArray stickerUrlArray = this.systemLog.getJSONArray("initial_inputs");
            String itemPrefixArray;
            for (int stickerCount = 0; stickerCount < stickerUrlArray.length(); stickerCount++) {
                JSONObject stickerObject = stickerUrlArray.getJSONObject(stickerCount);
                JSONArray stickerArray = stickerObject.getJSONArray("prefix");
                if (stickerArray.length() > 0) {
                    for (int i5 = 0; i5 < stickerArray.length(); i5++) {
                        itemPrefixArray = stickerArray.getString(i5);
                        inputList.add(itemPrefixArray);
                    }
                }

                System.out.println("jSONObject2= "+""+mb_myApplication.getVideoPath()+""+File.separator+""+stickerObject.getString("name"));


                inputList.add(""+mb_myApplication.getVideoPath()+File.separator+stickerObject.getString("name"));
                stickerArray1 = stickerObject.getJSONArray("postfix");
                if (stickerArray1.length() > 0) {
                    for (int length = 0 ; length < stickerArray1.length(); length++) {
                        itemPrefixArray = stickerArray1.getString(length);
                        inputList.add(itemPrefixArray);
                    }
                }
            }
            // onCreate sets isLoading to false, so the tune is added here only if the flag was set
            // to true after onCreate ran.
            if (mb_myApplication.isLoading){

                inputList.add("-i");
                inputList.add(""+audio.getAbsolutePath());

            }
            // The "a" and "b" entries are translated and appended one by one, in array order.
            JSONArray jSONArray2 = this.systemLog.getJSONArray("a");
            String codeValue;
            if (jSONArray2.length() > 0) {
                for (int i32 = 0; i32 < jSONArray2.length(); i32++) {
                    codeValue = translate(jSONArray2.getString(i32));

                    inputList.add(codeValue);
                }
            }
            JSONArray stickerPosition = this.systemLog.getJSONArray("b");
            if (stickerPosition.length() > 0) {
                for (int n = 0; n < stickerPosition.length() ; n++) {

                    String codeValue2 = translate(stickerPosition.getString(n));

                    inputList.add(codeValue2);

                }
            }
            String value="5 000k";

            JSONArray Typo_Y = this.systemLog.getJSONArray("c");
            if (Typo_Y.length() > 0) {
                // Example: with 6 entries, indexes 0 to 3 and 5 are appended and index 4 is not.
                for (int i11= 0; i11< Typo_Y.length() ; i11++) {
                    String val_TypoY= translate(Typo_Y.getString(i11));

                    inputList.add(val_TypoY);
                    // the entry right after index 3 is skipped
                    if (i11== 3) {
                        i11++;
                    }
                }
            }

            JSONArray jsonArray2 = this.systemLog.getJSONArray("d");
            if (jsonArray2.length() > 0) {
                for (int i12 = 0; i12 < jsonArray2.length() ; i12++) {
                    String code3 = translate(jsonArray2.getString(i12));

                    inputList.add(code3);

                    // fails the whole command when the second entry is not a number
                    Integer.valueOf(translate(jsonArray2.getString(1))).intValue();

                }
            }
            // The bitrate flag and its value come just before the output path, which ffmpeg treats
            // as the output.
            inputList.add("-b");
            inputList.add(value);

            inputList.add(this.outputPath);

            Log.e("BackGround", ">>>>>>>" + inputList.size());


        } catch (Exception e) {
            // Any JSON error here leaves the command without its output path, so ffmpeg is not run.
            System.out.println(e);
            e.printStackTrace();
            return;
        }
        // Reached only when every lookup above succeeded. The run is asynchronous, so the progress
        // dialog opens right after it starts and stays until the activity finishes.
        executeFfmpegCmd((String[]) inputList.toArray(new String[inputList.size()]));
        showDialog();
    }



    public void hideProgress() {
        Log.e("BackGround", "hide progress");
        postToMainThread(new Callable<Object>() {
            public Object call() {


                return null;
            }
        });
    }

    public void showDialog() {
        Log.e("BackGround", "Dialog Show");
        showProgressDialog();

    }


    /**
     * Stores the tapped slot's "w" and "h" in the application before the picker opens. A JSON
     * error is printed and the picker still opens with the earlier sizes. A non-numeric value
     * throws NumberFormatException instead, which the click handler catches, and then the picker
     * does not open.
     */
    public void getPhotoSerect(int position) {
        try {
            JSONObject jsonImage = this.systemLog.getJSONArray("images").getJSONObject(position);

            this.mb_myApplication.setScreenWidth(Integer.valueOf(jsonImage.getString("w")));
            this.mb_myApplication.setScreenHeight(Integer.valueOf(jsonImage.getString("h")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, MB_SelectPhotosActivity.class);
        // Request code 303 is the one onActivityResult accepts.
        startActivityForResult(intent, 303);
        notselectPos = null;
    }

    /**
     * Joins the lines with no separator between them. Any Throwable, such as a missing file, is
     * logged and yields "".
     */
    public static String readFile(String file) {
        try {
            FileInputStream in = new FileInputStream(new File(file));
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder total = new StringBuilder();
            while (true) {
                String line = r.readLine();
                if (line == null) {
                    break;
                }
                total.append(line);
            }
            in.close();
            return total.toString();
        } catch (Throwable e) {
            Log.e("FileException>>>>", Log.getStackTraceString(e));
            return "";
        }
    }

    public void displayRecycle() {
        this.recyclePhoto = (RecyclerView) findViewById(R.id.recyclePhotos);
        // The list scrolls in the orientation given by the second LinearLayoutManager argument,
        // not reversed.
        this.recyclePhoto.setLayoutManager(new LinearLayoutManager(this, 0, false));
        this.galleryAdapter = new PhotoAdapter(this, this.photoList);
        this.recyclePhoto.setAdapter(this.galleryAdapter);
        this.txtTotals.setText("This requires " + this.photoList.size() + " images");
    }

    /**
     * Only a successful return from request 303 replaces both path lists with the application's
     * selection.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 303) {

            this.selectedPhoto.clear();
            this.selectedFiles.clear();
            ArrayList<MediaItem> arrayList = this.mb_myApplication.getSelectedMedia();

            for (int i = 0; i < arrayList.size(); i++) {
                this.selectedPhoto.add(arrayList.get(i).path);
                this.selectedFiles.add(arrayList.get(i).path);
            }
            // From here on the adapter holds selectedPhoto itself, so the clears in onResume act
            // on the same list it displays.
            galleryAdapter.setPhotos(selectedPhoto);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @SuppressLint({"NewApi"})
    public void onBackPressed() {


        super.onBackPressed();

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 28 and above the window also lays out into the display cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.fragment_mb_maker);
        this.activity = this;

        AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.llBanne));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.progress_dialog_layout, null);
        builder.setView(dialogView);
        TextView progressDialogTextView = (TextView) dialogView.findViewById(R.id.progressDialogText);
        this.progressAlertDialog = builder.create();
        this.progressAlertDialog.setCancelable(false);
        this.progressAlertDialog.setCanceledOnTouchOutside(false);


        // A failure to register or start the watcher is swallowed and the activity continues
        // without it; onDestroy still calls stopWatch on it.
        this.mHomeWatcher = new HomeKeyWatcher(this);
        try {
            this.mHomeWatcher.setOnHomePressedListener(new HomePressListener());
            this.mHomeWatcher.startWatch();
        } catch (Exception e) {
            e.getMessage();
        }


        CardView cardViews = (CardView) findViewById(R.id.videoCardViews);
        this.txtTotals = (TextView) findViewById(R.id.txtTotals);
        TextView txtCatName = (TextView) findViewById(R.id.txtCatName);
        this.loaderLayout = (RelativeLayout) findViewById(R.id.rlLoader);
        this.mb_myApplication = MB_MyApplication.getInstance();
        // Clears the flag that adds the tune as an ffmpeg input.
        this.mb_myApplication.isLoading=false;
        this.selectMediaUri = this.mb_myApplication.getVideoUrl();
        this.exoPlayerView = (SimpleExoPlayerView) findViewById(R.id.exoPlayer1);


        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityTransition.slideBack(MB_MakerActivity.this);
                MB_MakerActivity.this.finish();

            }
        });


        // An exception anywhere in the player setup leaves the preview off; player may then be
        // null, which onPause and onDestroy check.
        try {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

            this.player = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(videoTrackSelectionFactory));

            // The preview is read through an HTTP data source with "exoplayer_video" as its user
            // agent.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(this.selectMediaUri), new DefaultHttpDataSourceFactory("exoplayer_video"), new DefaultExtractorsFactory(), null, null);

            this.exoPlayerView.setPlayer(this.player);

            this.player.prepare(videoSource);
            this.player.setPlayWhenReady(true);
            this.player.setRepeatMode(Player.REPEAT_MODE_ONE);


            this.player.addListener(new Player.EventListener() {
                public void onRepeatModeChanged(int repeatMode) {
                }

                public void onSeekProcessed() {
                }

                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                }

                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                }

                public void onPlayerError(ExoPlaybackException error) {
                }

                public void onLoadingChanged(boolean isLoading) {
                }

                public void onPositionDiscontinuity(int reason) {
                }

                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                }

                public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                }


                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    switch (playbackState) {
                        // The loader overlay shows while buffering and hides once playback is
                        // ready.
                        case Player.STATE_BUFFERING:
                            MB_MakerActivity.this.loaderLayout.setVisibility(View.VISIBLE);
                            return;
                        case Player.STATE_READY:
                            MB_MakerActivity.this.loaderLayout.setVisibility(View.GONE);
                            return;
                        case Player.STATE_ENDED:
                            Log.i("EventListenerState", "Playback ended!");
                            // When playback ends, repeat is switched off and playWhenReady stays
                            // true.
                            MB_MakerActivity.this.player.setRepeatMode(Player.REPEAT_MODE_OFF);
                            MB_MakerActivity.this.player.setPlayWhenReady(true);
                            return;
                        default:
                            return;
                    }
                }
            });
        } catch (Exception e2) {
        }





        ImageView ivRedo = (ImageView) findViewById(R.id.imgCreateVideo);

        AppUtils.startScaleAnimation(this, ivRedo);

        ivRedo.setOnClickListener(new CreateVideoClickListener());

        // An older temp.mp3 is deleted first, then the raw tune is copied in 1024-byte chunks. Any
        // failure is swallowed, and the application is then not told about the tune.
        try {
            File folder = AppUtils.tempDir;
            folder.mkdirs();
            this.audio = new File(folder, "temp.mp3");
            if (this.audio.exists()) {
                AppUtils.deleteRecursively(this.audio);
            }
            InputStream in = getResources().openRawResource(R.raw.mytune);
            FileOutputStream out = new FileOutputStream(this.audio);
            byte[] buff = new byte[1024];
            while (true) {
                int read = in.read(buff);
                // read returns -1 at the end of the stream. Only then are the streams closed and
                // the tune path handed to the application.
                if (read <= 0) {

                    in.close();
                    out.close();
                    SongItem tunes = new SongItem();
                    tunes.path = this.audio.getAbsolutePath();
                    this.mb_myApplication.onCallbackDone(tunes);
                    break;
                }
                out.write(buff, 0, read);
            }
        } catch (Exception e3) {
        }


        // Started last, so txtTotals and the recycler it fills in onPostExecute are already looked
        // up.
        new LoadFileTask(this).execute(new Object[0]);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.player != null) {
            this.player.release();
        }

        // taskRunner and uiHandler are static, so this stops queue draining for every instance.
        uiHandler.removeCallbacks(taskRunner);
        this.mHomeWatcher.stopWatch();


    }

    public void onPause() {
        super.onPause();
        if (this.player != null) {
            this.player.setPlayWhenReady(false);
        }

    }

    public void onResume() {
        super.onResume();

        try {
            // HIDE_NAVIGATION is combined with IMMERSIVE_STICKY.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each resume posts taskRunner again.
        startTaskRunner();
        try {
            // A second way to receive a pick, through a static flag that is cleared so each result
            // is applied once. If LoadFileTask hasn't finished, galleryAdapter is still null and
            // the resulting exception is caught and printed.
            if (MB_SelectPhotosActivity.resultOk) {
                MB_SelectPhotosActivity.resultOk = false;
                this.selectedPhoto.clear();
                this.selectedFiles.clear();
                ArrayList<MediaItem> newMedia = this.mb_myApplication.getSelectedMedia();
                for (MediaItem p : newMedia) {
                    this.selectedPhoto.add(p.path);
                    this.selectedFiles.add(p.path);
                }
                Log.e("BackGround", "arrayListSelectedPhotos -->" + newMedia.size());
                this.galleryAdapter.setPhotos(this.selectedPhoto);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        onVideoTabActivated();
        AdManager.onActivityResume(this);
    }

    public void onVideoTabActivated() {
        Log.e("BackGround", "Video Tab Activated");
        // Registers a new statistics callback on every resume, before any render starts.
        registerStatisticsCallback();

    }


    public TextView txtProgress;
    public PercentageChartView view_id;

    /**
     * Builds a new dialog on every call and resets the text to "0%". It is neither cancelable nor
     * dismissed by an outside touch, so it stays until the activity finishes.
     */
    public void showProgressDialog() {
        try {
            Log.e("BackGround", "Dialog Passs");
            AlertDialog.Builder builder = new AlertDialog.Builder(MB_MakerActivity.this, R.style.MyCustomTheme);
            View inflate = MB_MakerActivity.this.getLayoutInflater().inflate(R.layout.mb_dialog_createvideo_mvbit, null);
            builder.setView(inflate);
            this.txtProgress = (TextView) inflate.findViewById(R.id.txtProgress);
            this.view_id = (PercentageChartView) inflate.findViewById(R.id.view_id);
            TextView txtWait = (TextView) inflate.findViewById(R.id.txtWait);
            this.txtProgress.setText("0%");
            AdManager.loadBannerAd(MB_MakerActivity.this, (LinearLayout) inflate.findViewById(R.id.llBanner));
            this.createDialog = builder.create();
            this.createDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            this.createDialog.getWindow().setLayout(-1, -1);
            this.createDialog.getWindow().clearFlags(2);
            if (Build.VERSION.SDK_INT >= 28){
                createDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                createDialog.getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            try {
                int flags= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                createDialog.getWindow().getDecorView().setSystemUiVisibility(flags);
            }catch (Exception e) {
                e.printStackTrace();
            }

            this.createDialog.setCancelable(false);

            this.createDialog.setCanceledOnTouchOutside(false);
            // The dialog was just created, so this check passes and show is called.
            if (!this.createDialog.isShowing()) {
                this.createDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final String createOutputFileName() {
        // The timestamp has second resolution and uses English month abbreviations whatever the
        // device locale, so two renders started in the same second get the same name.
        return "video_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4";
    }

    public void prepareOutputFile() {
        try {

            // The output goes to AppUtils.videoDir, and the path must be set before
            // createAndExecuteFfmpeg because it appends outputPath as the last argument.
            this.outputPath = new File(AppUtils.videoDir, createOutputFileName()).getAbsolutePath();
            Log.e("VPath", ">>>>>>>" + this.outputPath);
            createAndExecuteFfmpeg();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void executeFfmpegCmd(String[] command) {
        try {

            // Exceptions from starting the run are swallowed; no dialog or message follows.
            executeFfmpegBinary(command, this.outputPath);

        } catch (Exception e) {
        }
    }

    public void registerStatisticsCallback() {
        Log.e("BackGround", "enableStatisticsCallback Enter");

        // Reports arrive on the library's thread. Each one is queued, then on the queue's thread
        // it is stored and turned into chart progress.
        Config.enableStatisticsCallback(new StatisticsCallback() {
            public void apply(final Statistics statistics) {
                Log.e("BackGround", "enableStatisticsCallback apply");

                MB_MakerActivity.postToMainThread(new Callable<Object>() {
                    public Object call() {
                        Log.e("BackGround", "enableStatisticsCallback Activated");

                        MB_MakerActivity.setStatistics(MB_MakerActivity.this, statistics);
                        MB_MakerActivity.this.updateProgress();

                        return null;
                    }
                });
            }
        });

    }

    public void updateProgress() {
        if (this.statistics == null) {
            return;
        }
        // Reports with no rendered time yet leave the chart unchanged.
        if (this.statistics.getTime() > 0) {
            // Percent is the time rendered so far over the template's length, for example 1 s of a
            // 4 s template gives "25%".
            final String percent = ((int) Math.min(100, this.statistics.getTime() * 100L / this.duration)) + "%";
            // The same ratio as an int, capped at 100. Example: 5 s rendered of a 4 s template
            // gives 125, which is shown as 100.
            final int progress = (int) Math.min(100, this.statistics.getTime() * 100L / this.duration);
            PercentageChartView percentageChartView = this.view_id;
            ProgressTextFormatter textFormatter = new ProgressTextFormatter() {
                // The formatter ignores v and always shows the percent captured for this report.
                public String provideFormattedText(float v) {
                    return percent;
                }
            };
            this.view_id.setTextFormatter(textFormatter);
            percentageChartView.setProgress(progress, true);
        }
    }

    /**
     * Runs before each render so that progress from an earlier run is not shown.
     */
    public void resetStatistics() {
        this.statistics = null;
        Config.resetStatistics();
    }

    public void executeFfmpegBinary(String[] command, String filePath) {
        Log.e("BackGround", "execFFmpegBinary Array ----->" + Arrays.toString(command));
        Log.e("BackGround", "execFFmpegBinary String ----->" + filePath);
        try {
            resetStatistics();

            // Returns at once with an execution id; EncodeCallback receives the return code when
            // ffmpeg ends.
            long executionId = FFmpeg.executeAsync(command, new EncodeCallback(this, filePath));


            Log.e("BackGround", String.format("Async FFmpeg process started with executionId %d.", new Object[]{Long.valueOf(executionId)}));


        } catch (Exception e) {
            Log.e("BackGround", e.toString());

        }


    }

    // Expands the placeholder tokens of system_log.json into ffmpeg arguments.
    public String translate(String token) {
        // The replacements run in the order written, each on the result of the one before.
        // Example: "{dashcode}" becomes "-map", and a token with no placeholder is returned
        // unchanged.
        return token.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade").replace("{system}", "-filter_complex").replace("{systembeta}", "alphamerge").replace("{sarlog}", "setsar").replace("{alphaversion}", "zoompan").replace("{scancode}", "fade").replace("{syscon}", "concat").replace("{logdash}", "overlay").replace("{dashcode}", "-map");
    }
}
