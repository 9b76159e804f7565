/*
 * Shows a finished video, plays it, and offers to share it to fixed apps or through a system
 * chooser. onCreate reads the video path from the launching intent's EXTRA_TEXT, registers it with
 * the media store, empties AppUtils.cropDir, reads the duration to set up the trimmer view, then
 * starts the player. Every share path builds the file from the string returned by the trimmer
 * view's M(), and wraps it in a SEND intent of type video/mp4 with the share text. The fromGallery
 * flag decides whether leaving just finishes or clears the task and opens MB_DrawerActivity.
 * onPause and onResume pause and restart the shared media player.
 */
package lorrifen.photovideomaker.videomaker.MB_Activity;

import app.lyrical.ui.AdManager;
import app.lyrical.ui.AppUtils;
import app.lyrical.ui.core.LogUtils;
import app.lyrical.ui.core.PlayerController;
import app.lyrical.ui.core.VideoPlayerBase;
import app.lyrical.ui.core.VideoPlayerManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import example.iknow.android.view.VideoTrimmerView;

import java.io.File;

import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.OtherUtils.MB_Jcvideoplayer.MB_JCVideoPlayerStandard;
import lorrifen.photovideomaker.videomaker.R;

public class MB_ActivityShare extends Activity implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances; onCreate sets it, and each share from the
     * Facebook, Instagram, share-all and WhatsApp buttons replaces it.
     */
    public static File shareFile;
    /**
     * Read from the backFromGallery extra, default false; picks the exit path used by back and by
     * the back button.
     */
    public boolean fromGallery;
    public ImageView backButton;
    public TextView facebookLabel, whatsappLabel, instagramLabel, moreLabel;
    public MB_JCVideoPlayerStandard videoPlayer;
    public VideoTrimmerView videoTrimmer;
    public String videoPath;
    public PlayerController bannerController;

    /**
     * Sets the chosen target's label to its own color and every other label to white: 0 WhatsApp,
     * 1 Facebook, 2 Instagram, 3 more. 4, used by the home button, makes all four white. Any other
     * value leaves the colors as they are.
     */
    public void selectShareTarget(int i) {
        if (i == 0) {
            this.whatsappLabel.setTextColor(getResources().getColor(R.color.wa));
            this.facebookLabel.setTextColor(getResources().getColor(R.color.white));
            this.instagramLabel.setTextColor(getResources().getColor(R.color.white));
            this.moreLabel.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 1) {
            this.whatsappLabel.setTextColor(getResources().getColor(R.color.white));
            this.facebookLabel.setTextColor(getResources().getColor(R.color.f));
            this.instagramLabel.setTextColor(getResources().getColor(R.color.white));
            this.moreLabel.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 2) {
            this.whatsappLabel.setTextColor(getResources().getColor(R.color.white));
            this.facebookLabel.setTextColor(getResources().getColor(R.color.white));
            this.instagramLabel.setTextColor(getResources().getColor(R.color.in));
            this.moreLabel.setTextColor(getResources().getColor(R.color.white));
        } else if (i == 3) {
            this.whatsappLabel.setTextColor(getResources().getColor(R.color.white));
            this.facebookLabel.setTextColor(getResources().getColor(R.color.white));
            this.instagramLabel.setTextColor(getResources().getColor(R.color.white));
            this.moreLabel.setTextColor(getResources().getColor(R.color.more));
        } else if (i == 4) {
            this.whatsappLabel.setTextColor(getResources().getColor(R.color.white));
            this.facebookLabel.setTextColor(getResources().getColor(R.color.white));
            this.instagramLabel.setTextColor(getResources().getColor(R.color.white));
            this.moreLabel.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Install check by package lookup: NameNotFoundException means the package is absent.
     * GET_ACTIVITIES only shapes the info returned, which is thrown away here.
     */
    public final boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    @SuppressLint("ShowToast")
    public void shareToApp(String packageName, String appName) {
        shareFile = new File(this.videoTrimmer.M());
        Uri uri;
        // From API 24 a file URI in an intent throws FileUriExposedException, so a FileProvider
        // content URI is used instead. The authority getPackageName() + ".fileprovider" must match
        // a provider declared in the manifest.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);
        } else {
            uri = Uri.fromFile(shareFile);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("video/mp4");
        intent.putExtra("android.intent.extra.STREAM", uri);
        intent.putExtra("android.intent.extra.TEXT", MB_MyApplication.shareTextPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
        // Setting the package limits the chooser to that one app.
        if (isAppInstalled(packageName, this)) {
            intent.setPackage(packageName);
            startActivity(Intent.createChooser(intent, "Share Video"));
            return;
        }
        Toast.makeText(getApplicationContext(), "Please Install " + appName, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first (to leave full screen). Leaving from a gallery
        // only finishes and releases the player; otherwise the whole task is cleared and the
        // drawer is opened.
            if (VideoPlayerBase.backPress()) {
                return;
            }
            if (this.fromGallery) {
                finish();
                videoPlayer.releasePlayer();
            } else {
                finishAffinity();
                startActivity(new Intent(this, MB_DrawerActivity.class));
            }
    }

    /**
     * Each button first highlights its label through selectShareTarget and then acts. The home
     * button opens the drawer without finishing this activity.
     */
    @Override
    public void onClick(View view) {
        Uri uri;
                switch (view.getId()) {
                    case R.id.imgFbmagic:
                        selectShareTarget(1);
                        shareToApp("com.facebook.katana", "Facebook");
                        return;
                    case R.id.imgHomemagic:
                        selectShareTarget(4);
                        startActivity(new Intent(this, MB_DrawerActivity.class));
                        return;
                    case R.id.imgInstamagic:
                        selectShareTarget(2);
                        shareToApp("com.instagram.android", "Instagram");
                        return;
                    case R.id.imgShareAllmagic:
                        selectShareTarget(3);
                        // Same URI choice as shareToApp, but with no package set, so the chooser
                        // lists every app that accepts the intent.
                        shareFile = new File(this.videoTrimmer.M());
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);
                        } else {
                            uri = Uri.fromFile(shareFile);
                        }
                        Intent intent3 = new Intent("android.intent.action.SEND");
                        intent3.setType("video/mp4");
                        intent3.putExtra("android.intent.extra.STREAM", uri);
                        intent3.putExtra("android.intent.extra.TEXT", MB_MyApplication.shareTextPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(intent3, "Share Video"));
                    // The share-all case falls into this break, so it stops here and does not run
                    // the WhatsApp case below.
                    default:break;
                    case R.id.imgWhatsappmagic:
                        selectShareTarget(0);
                        shareFile = new File(this.videoTrimmer.M());
                        if (Build.VERSION.SDK_INT >= 24) {
                            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shareFile);

                        } else {
                            uri = Uri.fromFile(shareFile);
                        }
                        Intent intent4 = new Intent("android.intent.action.SEND");
                        intent4.setType("video/mp4");
                        intent4.putExtra("android.intent.extra.TEXT", MB_MyApplication.shareTextPrefix + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                        // Grants the receiving app read access to the content URI built above.
                        intent4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent4.putExtra(Intent.EXTRA_STREAM, uri);
                        if (isAppInstalled("com.whatsapp", this)) {
                            intent4.setType("*/*");
                            intent4.setPackage("com.whatsapp");
                            intent4.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent4.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(Intent.createChooser(intent4, "Share Video"));
                        } else {
                            Toast.makeText(getApplicationContext(), "Please Install Whatsapp", Toast.LENGTH_SHORT).show();
                        }
                }
    }

    /**
     * All setup is in one try block, so a failure part way through is only logged and every later
     * step is skipped. For example, with no path extra, new File(null) throws NullPointerException
     * and videoPlayer stays null; onDestroy, onPause and onResume check for that null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
                setContentView(R.layout.mb_activity_share);
                try {
                    AdManager.initAds();
                    AdManager.loadBannerAd(this, (LinearLayout) findViewById(R.id.llBanner));
                    this.whatsappLabel = (TextView) findViewById(R.id.tv_wa);
                    this.facebookLabel = (TextView) findViewById(R.id.tv_f);
                    this.instagramLabel = (TextView) findViewById(R.id.tv_in);
                    this.moreLabel = (TextView) findViewById(R.id.tv_more);
                    // The video path is passed in as the launching intent's EXTRA_TEXT.
                    this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
                    this.fromGallery = getIntent().getBooleanExtra("backFromGallery", false);
                    MB_ActivityShare.shareFile = new File(this.videoPath);
                    LogUtils.log("PATH", this.videoPath);
                    AppUtils.insertVideoIntoMediaStore(this, this.videoPath);
                    // The scan callback only logs; nothing waits for it.
                    MediaScannerConnection.scanFile(this, new String[]{this.videoPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String str, Uri uri) {
                            Log.e("onScanCompleted", "onScanCompleted");
                        }
                    });
                    // Clear leftover cropped images
                    File file = AppUtils.cropDir;
                    // Only the direct children of the folder are handled: each file is deleted,
                    // its media-store entry removed, and its path scanned again.
                    if (file.isDirectory()) {
                        File[] listFiles = file.listFiles();
                        int length = listFiles.length;
                        for (int i = 0; i < length; i++) {
                            File file2 = listFiles[i];
                            file2.delete();
                            AppUtils.deleteVideoFromMediaStore(this, file2.getAbsolutePath());
                            MediaScannerConnection.scanFile(this, new String[]{file2.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String str, Uri uri) {
                                    Log.e("onScanCompleted", "onScanCompleted");
                                }
                            });
                        }
                    }
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    mediaMetadataRetriever.setDataSource(this.videoPath);
                    // The duration comes back as a string of milliseconds; a null or non-numeric
                    // value makes parseLong throw, which lands in the catch below.
                    long durationMs = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    mediaMetadataRetriever.release();
                    // Whole seconds, rounded down: for example 12500 ms gives 12, and the
                    // trimmer's maximum is then set to 14.
                    int durationSeconds = ((int) durationMs) / 1000;
                    this.videoTrimmer = (VideoTrimmerView) findViewById(R.id.k4lideoTrimmer);
                    this.videoTrimmer.setVideoURI(Uri.parse(this.videoPath));
                    this.videoTrimmer.setMaxDuration(durationSeconds + 2);
                    this.videoPlayer = (MB_JCVideoPlayerStandard) findViewById(R.id.videoplayer);
                    this.videoPlayer.setUp(this.videoPath, 0, "");
                    // Glide loads the video path into the player's thumbnail view, so an image
                    // shows before playback draws.
                    Glide.with(getApplicationContext()).load(this.videoPath).into(this.videoPlayer.thumbImageView);
                    this.videoPlayer.startVideo();
                    findViewById(R.id.imgFbmagic).setOnClickListener(this);
                    findViewById(R.id.imgWhatsappmagic).setOnClickListener(this);
                    findViewById(R.id.imgInstamagic).setOnClickListener(this);
                    findViewById(R.id.imgShareAllmagic).setOnClickListener(this);
                    findViewById(R.id.imgHomemagic).setOnClickListener(this);
                    RelativeLayout relativeLayout = findViewById(R.id.rlLoader);
                    backButton = findViewById(R.id.imgBack);
                    TextView catName = (TextView) findViewById(R.id.txtCatName);
                    // Makes the same choice as onBackPressed, but without first offering the press
                    // to the player and without releasing it.
                    backButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            if (fromGallery) {
                                finish();
                            } else {
                                finishAffinity();
                                Intent intent = new Intent(MB_ActivityShare.this, MB_DrawerActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {
                    System.out.println(e);
                    LogUtils.log("ERROR", e.toString());
                }

    }

    /**
     * Null checks are needed because the try in onCreate can exit before these fields are set.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerController playerController = this.bannerController;
        if (playerController != null) {
            playerController.release();
        }
        if (this.videoPlayer != null) {
            this.videoPlayer.releasePlayer();
        }
    }

    /**
     * Acts only while playing: it marks the view as pausing, pauses the media player held by
     * VideoPlayerManager, then tells the view it has paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (this.videoPlayer != null && this.videoPlayer.currentState == VideoPlayerBase.STATE_PLAYING) {
                try {
                    this.videoPlayer.setState(VideoPlayerBase.STATE_PAUSING);
                    VideoPlayerManager.getInstance().mediaPlayer.pause();
                    this.videoPlayer.onPlaybackPaused();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Restarts only when the player reports STATE_PAUSED, so a video the user never
            // started is left as it is.
            if (this.videoPlayer != null && this.videoPlayer.currentState == VideoPlayerBase.STATE_PAUSED) {
                try {
                    this.videoPlayer.setState(VideoPlayerBase.STATE_RESUMING);
                    VideoPlayerManager.getInstance().mediaPlayer.start();
                    this.videoPlayer.onPlaybackResumed();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Does nothing beyond the superclass; playback is paused in onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
    }
}
