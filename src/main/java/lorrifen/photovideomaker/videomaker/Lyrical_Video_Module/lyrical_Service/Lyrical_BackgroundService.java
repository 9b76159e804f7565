/*
 * Renders a video from saved screenshot frames and an audio track with mobile-ffmpeg, as a started
 * service that reports progress in a notification. onStartCommand reads the output and audio paths
 * from the intent and deletes any old output. It posts the first progress notification, then after
 * one second builds the ffmpeg command and calls renderVideo. The ffmpeg callback hands the
 * finishing work to Lyrical_SaveActivity. On success the file is media-scanned and the share
 * screen opens; on failure the partial file is deleted. Either way isProcessing and
 * Lyrical_SaveActivity.testMode are cleared and the service stops. Id 501 is the foreground
 * notification and 500 the plain one.
 */
package lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Service;

import app.lyrical.ui.CommandBuilder;
import app.lyrical.ui.StoragePaths;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.Callable;

import lorrifen.photovideomaker.videomaker.Lyrical_Video_Module.lyrical_Activity.Lyrical_SaveActivity;
import lorrifen.photovideomaker.videomaker.MB_Activity.MB_ActivityShare;
import lorrifen.photovideomaker.videomaker.MB_MyApplication;
import lorrifen.photovideomaker.videomaker.R;

public class Lyrical_BackgroundService extends Service {
    /**
     * Set in onCreate and used to build the notification and its tap intent, so onCreate must run
     * before updateProgressNotification.
     */
    public static Context appContext;
    /**
     * Static, so other screens can read it; it is cleared when the render ends.
     */
    public static boolean isProcessing = false;
    /**
     * Comes from the "audiopath" extra; a missing extra becomes the text "null" because
     * String.valueOf receives a null Object.
     */
    public String audioPath;
    /**
     * Kept so the success path can stop the service with the same intent that started it.
     */
    public Intent serviceIntent;
    /**
     * Recomputed on every start by initForegroundFlag; it decides between startForeground(501) and
     * a plain notify(500).
     */
    public Boolean useForegroundService = false;

    public File outputFile;
    /**
     * Null until the first updateProgressNotification call, which creates it; later calls only
     * update title and progress on this same builder.
     */
    public NotificationCompat.Builder notificationBuilder;
    /**
     * Assigned only in the branch of updateProgressNotification that first creates the builder;
     * onDestroy and onTaskRemoved cancel through it.
     */
    public NotificationManager notificationManager;

    /**
     * From Android O a long background job has to run as a foreground service, so the foreground
     * path is used there and a plain notification below O.
     */
    public void initForegroundFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.useForegroundService = true;
        } else {
            this.useForegroundService = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopForeground(true) removes the foreground notification 501; id 500 is cancelled
        // separately because the pre-O path posts under that id.
        stopForeground(true);
        this.notificationManager.cancel(500);
        stopService(new Intent(this, Lyrical_BackgroundService.class));
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {
            this.serviceIntent = intent;
            initForegroundFlag();
            // Marks a render as running; both outcomes of the ffmpeg callback set it back to
            // false.
            Lyrical_SaveActivity.testMode = true;
            // Missing extras only show a toast; the progress notification and the delayed task
            // below still run.
            if (intent == null || intent.getExtras() == null) {
                Toast.makeText(getApplicationContext(), "Cant Get Data", Toast.LENGTH_SHORT).show();
            } else {
                this.outputFile = new File(String.valueOf(intent.getExtras().get("OutputPath")));
                this.audioPath = String.valueOf(intent.getExtras().get("audiopath"));
                Boolean bool = (Boolean) intent.getExtras().get("setSave");
                // Removes any earlier file at the output path before rendering into it.
                if (this.outputFile.exists()) {
                    this.outputFile.delete();
                }
            }
            // Posts the 0% notification titled "Video Rendering (2/2)" and, from O, puts the
            // service in the foreground before the work starts.
            updateProgressNotification(0,false);
            // new Handler() binds to the calling thread, the service's main thread, so the command
            // is built there one second (1000 ms) later.
            new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     try {
                         // A numbered-file pattern rather than a single file, so the whole
                         // sequence of screenshots is passed to the command.
                         File framePattern = new File(StoragePaths.screenshotDir, "Image-%d.jpg");
                         // Counts every entry in the directory, not only matching frames. If the
                         // directory does not exist, listFiles returns null, and the exception is
                         // caught below, so no render starts.
                         double length = new File(StoragePaths.screenshotDir).listFiles().length;
                         // Spreads all frames over 30 seconds: 90 files give 3.0 frames per
                         // second, 100 files give 3.333.
                         float framerate = (float) (length / 30.0d);
                         // US symbols force a dot as the decimal separator whatever the device
                         // locale. The pattern keeps at most two decimals and drops trailing
                         // zeros, so 3.0 becomes "3" and 3.333 becomes "3.33".
                         DecimalFormat decimalFormat = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
                         String frameRateText = decimalFormat.format(framerate);
                         String[] command = CommandBuilder.build(frameRateText,framePattern.getAbsolutePath(),
                                audioPath,outputFile.getAbsolutePath());
                         renderVideo(command, outputFile.getAbsolutePath());
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                 }
             }, 1000);
            System.gc();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // Service's default return is START_STICKY, so the system may restart the service with a
        // null intent, which takes the "Cant Get Data" branch.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts ffmpeg without waiting for it; the rest of the work happens in the callback once
     * ffmpeg exits with its return code.
     */
    public void renderVideo(String[] command, final String outputPath) {
        if (this.notificationBuilder != null) {
            this.notificationBuilder.setContentTitle("Video Rendering (2/2)");
        }
        try {
            // Clears the save screen's statistics before the new run starts.
            Lyrical_SaveActivity.resetStatistics();
            ExecuteCallback executeCallback = new ExecuteCallback() {
                @Override
                public void apply(long executionId, final int returnCode) {
                    // Writes ffmpeg's output from the finished command to logcat at INFO level.
                    Config.printLastCommandOutput(Log.INFO);
                    Lyrical_SaveActivity.enqueueNoOp();
                    // The finishing work touches the save screen's progress bar and starts an
                    // activity, so it is handed to Lyrical_SaveActivity's queue rather than run
                    // directly in the ffmpeg callback.
                    Lyrical_SaveActivity.enqueueTask(new Callable<Object>() {
                        @Override
                        public Object call() {
                            // Return code 0 is success. Any other code deletes the partial output
                            // and, like a success, clears the flags and stops the service.
                            if (returnCode == 0) {
                                Lyrical_SaveActivity.secondProgressBar.setProgress(100);
                                try {
                                    // Media scanning makes the new video visible to gallery apps;
                                    // the listener only logs the resulting Uri.
                                    MediaScannerConnection.scanFile(Lyrical_BackgroundService.this.getApplicationContext(), new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String str, Uri uri) {
                                            Log.v("MediaScanWork", "file " + str + " was scanned seccessfully: " + uri);
                                        }
                                    });
                                    System.gc();
                                    // Flags are cleared before the share screen opens, so screens
                                    // that read them see the render as finished.
                                    Lyrical_BackgroundService.isProcessing = false;
                                    Lyrical_SaveActivity.testMode = Boolean.FALSE;
                                    try {
                                        Intent intent = new Intent(Lyrical_BackgroundService.this.getApplicationContext(), MB_ActivityShare.class);
                                        // FLAG_ACTIVITY_NEW_TASK is needed to
                                        // start an activity from a service context.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        // The output path travels under the standard EXTRA_TEXT
                                        // key.
                                        intent.putExtra("android.intent.extra.TEXT", outputPath);
                                        intent.putExtra("backFromGallery", false);
                                        Lyrical_BackgroundService.this.startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Notification 500 can exist only if the builder was created;
                                    // the foreground notification is removed by stopForeground
                                    // below.
                                    if (Lyrical_BackgroundService.this.notificationBuilder != null) {
                                        Lyrical_BackgroundService.this.notificationManager.cancel(500);
                                    }
                                    // stopService with the stored intent and stopSelf both end
                                    // this started service; calling both is harmless.
                                    if (Lyrical_BackgroundService.this.serviceIntent != null) {
                                        Lyrical_BackgroundService.this.stopService(Lyrical_BackgroundService.this.serviceIntent);
                                    }
                                    Lyrical_BackgroundService.this.stopForeground(true);
                                    Lyrical_BackgroundService.this.stopSelf();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } else {
                                Log.e("BackGround FFMPEG -->>>", "onFailure  ==>>");
                                // On failure the partially written output is removed, so no broken
                                // video is left at the path.
                                File file = new File(outputPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                Lyrical_BackgroundService.isProcessing = false;
                                Lyrical_SaveActivity.testMode = Boolean.FALSE;
                                Lyrical_BackgroundService.this.stopForeground(true);
                                Lyrical_BackgroundService.this.stopSelf();
                            }
                            return null;
                        }
                    });
                }
            };
            // Returns at once; the callback above runs when ffmpeg ends.
            FFmpeg.executeAsync(command, executeCallback);
        } catch (Exception e) {
            Log.e("BackGround", e.getMessage());
        }
    }


    /**
     * Passes the progress to the save screen's label first, then updates the notification. The
     * first call builds the builder, the channel and the manager. Later calls only change title
     * and progress, then repost under the same id: 501 in the foreground, otherwise 500. Reposting
     * with the same id updates the shown notification instead of adding one.
     */
    public void updateProgressNotification(int progress, Boolean isPhotoEffect) {
        try {
            Lyrical_SaveActivity.updateProgressLabel(isPhotoEffect, progress);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // The app name doubles as the channel id; the same string is used when the channel is
        // created below.
        String channelId = MB_MyApplication.getInstance().getString(R.string.app_name);
        try {
            if (this.notificationBuilder != null) {
                if (isPhotoEffect) {
                    this.notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                } else {
                    this.notificationBuilder.setContentTitle("Video Rendering (2/2)");
                }
                // A determinate bar out of 100, so progress is a percentage from 0 to 100.
                this.notificationBuilder.setProgress(100, progress, false);
                // Set again on every update, so the render counts as running while progress
                // arrives.
                Lyrical_SaveActivity.testMode = true;
                if (this.useForegroundService.booleanValue()) {
                    startForeground(501, this.notificationBuilder.build());
                } else {
                    this.notificationManager.notify(500, this.notificationBuilder.build());
                }
            } else {
                try {
                    // Tapping the notification opens the save screen with mBackBoolean false.
                    Intent intent = new Intent(appContext, Lyrical_SaveActivity.class);
                    intent.putExtra("mBackBoolean", false);
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
                    // From O the notification uses the dedicated small icon and accent color;
                    // older versions use the launcher icon.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        this.notificationBuilder = new NotificationCompat.Builder(appContext, channelId).setSmallIcon(R.drawable.ic_notification).setAutoCancel(false).setProgress(100, progress, false).setContentIntent(pendingIntent).setColor(ContextCompat.getColor(appContext, R.color.notification_color)).setOngoing(true).setPriority(Notification.PRIORITY_MAX);
                    } else {
                        this.notificationBuilder = new NotificationCompat.Builder(appContext, channelId).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(false).setProgress(100, progress, false).setContentIntent(pendingIntent).setOngoing(true).setPriority(Notification.PRIORITY_MAX);
                    }
                    if (isPhotoEffect) {
                        this.notificationBuilder.setContentTitle("Photo Effects Applying (1/2) ");
                    } else {
                        this.notificationBuilder.setContentTitle("Video Rendering (2/2)");
                    }
                    this.notificationManager = (NotificationManager) appContext.getSystemService(NOTIFICATION_SERVICE);
                    // The channel is created after the builder but before the first post, which is
                    // all that is needed for it to be found.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Low importance, so the progress updates make no sound.
                        this.notificationManager.createNotificationChannel(new NotificationChannel(channelId, "name", NotificationManager.IMPORTANCE_LOW));
                    }
                    if (this.useForegroundService.booleanValue()) {
                        // Errors from startForeground are caught, so a refused foreground start
                        // does not stop the render.
                        try {
                            startForeground(501, this.notificationBuilder.build());
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    } else {
                        try {
                            this.notificationManager.notify(500, this.notificationBuilder.build());
                        } catch (Exception e4) {
                            e4.printStackTrace();
                        }
                    }
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        stopForeground(true);
        this.notificationManager.cancel(500);
        stopService(new Intent(this, Lyrical_BackgroundService.class));
        this.notificationManager.cancelAll();
    }

}
