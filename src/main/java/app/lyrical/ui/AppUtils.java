/*
 * Static, process-wide helpers and state for the app's UI. It fixes the storage folders for output
 * videos, temp work files and per-category template zips when the class loads, and offers small
 * helpers for fonts, MediaStore rows, duration text, recursive deletion, view animations and one
 * shared loading dialog. Every field is public and static, so any caller can read or change it and
 * all screens see the same value. selectedCategory and categoryZipDir both start on the "New"
 * category. dismissLoadingDialog acts only on the dialog that the latest showLoadingDialog call
 * created.
 */
package app.lyrical.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import lorrifen.photovideomaker.videomaker.R;

@SuppressLint({"DefaultLocale"})
public class AppUtils {

    // Set once in the static block to the absolute path of the shared external storage root; every
    // other external folder here hangs below it.
    public static File externalStorageDir;
    /** The open template's kind: 0 a photo template, 1 an MV template. */
    public static int templateKind;
    // Formats as day-month-year with a 12-hour clock and an AM/PM marker; Locale.US keeps the
    // marker in English whatever the device language.
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US);
    public static ArrayList<Integer> intList = new ArrayList<>();
    // Category names double as folder names under tempZipDir; defaultCategory holds the same text
    // as categoryNew.
    public static String categoryNew = "New";
    public static String categoryMagicEffect1 = "Magic_Effect1";
    public static String categoryMagicEffect2 = "Magic_Effect2";
    public static String categoryLyrics = "Lyrics";
    public static String categoryLove = "Love";
    public static String categoryHappyBirthday = "Happy_Birthday";
    public static String categoryGreetings = "Greetings";
    public static String categoryFunny = "Funny";
    public static String categoryFriendship = "Friendship";
    public static String categoryFestival = "Festival";
    public static String categoryCreativeMind = "Creative_Mind";
    public static String categoryBollywood = "Bollywood";
    public static String categoryBeforeAfter = "Before_After";
    public static String defaultCategory = "New";
    public static String emptyText = "";
    // externalStorageDir/MagiclyParticleVideo, the parent of the temp, crop and zip folders below.
    public static File videoDir;
    // The final folders are assigned exactly once, in the static block.
    public static final File tempDir;
    public static final File tempVideoDir;
    public static final File tempAudioDir;
    public static File booDir;
    public static File cropDir;
    public static File newCategoryDir;
    public static final File tempZipDir;
    public static String videoFolderName = "MagiclyParticleVideo";
    public static String booFolderName = "MagiclyParticleBoo";
    // Starts at 0; in this class only deleteRecursively adds to it.
    public static long deletedBytes=0;
    // Written by showLoadingDialog and read by dismissLoadingDialog; null until the first show.
    public static Dialog loadingDialog;
    // The ids that carry the "new" badge.
    public static ArrayList<Integer> savedIds = new ArrayList<>();
    // The template category the user opened, and the folder its zips go to.
    public static String selectedCategory = defaultCategory;
    // Starts as newCategoryDir, matching selectedCategory's starting value of "New".
    public static File categoryZipDir;
    public static String watermarkPath = "";

    static {
        new ArrayList<>();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        System.getenv("EXTERNAL_STORAGE");
        System.getenv("SECONDARY_STORAGE");
        // The shared external storage root as an absolute path.
        externalStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        videoDir = new File(externalStorageDir, videoFolderName);
        booDir = new File(externalStorageDir, booFolderName);
        // Dot-prefixed folder under videoDir that holds one subfolder per template category.
        tempZipDir = new File(videoDir, ".tempZIP");
        new File(tempZipDir, categoryHappyBirthday);
        new File(tempZipDir, categoryGreetings);
        new File(tempZipDir, categoryFunny);
        new File(tempZipDir, categoryFriendship);
        new File(tempZipDir, categoryFestival);
        new File(tempZipDir, categoryCreativeMind);
        new File(tempZipDir, categoryBollywood);
        new File(tempZipDir, categoryBeforeAfter);
        new File(videoDir, "StatusMaker13");
        // tempAudioDir and tempDir sit directly in videoDir, and tempVideoDir is nested inside
        // tempDir.
        tempAudioDir = new File(videoDir, ".temp_audio");
        tempDir = new File(videoDir, ".temp");
        tempVideoDir = new File(tempDir, ".temp_vid");
        new File(videoDir, ".frame.png");
        cropDir = new File(videoDir, ".Crop");
        new File(videoDir, "test");
        // The "New" category folder is the starting categoryZipDir, so zip paths resolve before
        // the user picks a category.
        newCategoryDir = new File(tempZipDir, categoryNew);
        categoryZipDir = newCategoryDir;
        new File(tempZipDir, categoryNew);
        new File(tempZipDir, categoryMagicEffect1);
        new File(tempZipDir, categoryMagicEffect2);
        new File(tempZipDir, categoryLyrics);
        new File(tempZipDir, categoryLove);
        // Only these two folders are made at class load; mkdirs also makes missing parents such as
        // videoDir, and its result is not checked, so a failure leaves the folders missing without
        // an error.
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        if (!tempVideoDir.exists()) {
            tempVideoDir.mkdirs();
        }
    }

    // Loads the font from the app's assets on each call and applies it in bold; if the asset
    // cannot be read, the stack trace is printed and the view keeps its current typeface.
    public static void applyMainFont(Activity activity, TextView textView) {
        try {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/fontmain.TTF");
            textView.setTypeface(typeface, Typeface.BOLD);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Same as applyMainFont, using the secondary font asset.
    public static void applySubFont(Activity activity, TextView textView) {
        try {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/fontsub.ttf");
            textView.setTypeface(typeface, Typeface.BOLD);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Removes the video rows whose _data column equals path exactly; any exception is swallowed,
    // so callers get no sign of failure.
    public static void deleteVideoFromMediaStore(Activity activity, String path) {
        try {
            ContentResolver contentResolver = activity.getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            contentResolver.delete(uri, "_data=?", new String[]{path});
        } catch (Exception exception) {
        }
    }

    // Reads the shared field into a local, then dismisses only when a dialog exists and is
    // showing; errors are printed, not thrown.
    public static void dismissLoadingDialog() {
        try {
            Dialog dialog = loadingDialog;
            if (dialog != null && dialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Formats a length in milliseconds as mm:ss, or as hh:mm:ss once it reaches an hour; anything
    // under one second, including negative input, gives 00:00.
    @SuppressLint("DefaultLocale")
    public static String formatDuration(long millis) {
        Integer n = 0;
        if (millis < 1000L) {
            return String.format("%02d:%02d", n, n);
        }
        // Worked example: 3725000 ms gives totalSeconds 3725 and hours 1; 3725 minus (3600 + 120)
        // leaves seconds 5, and 3725 % 3600 / 60 gives minutes 2, so the result is 01:02:05.
        long totalSeconds = millis / 1000L;
        long hours = totalSeconds / 3600L;
        long hourSeconds = hours * 3600L;
        // Seconds are what remains after removing whole hours and then whole minutes, which equals
        // totalSeconds % 60.
        long seconds = totalSeconds - (hourSeconds + (totalSeconds - hourSeconds) / 60L * 60L);
        long minutes = totalSeconds % 3600L / 60L;
        // Hours above 99 still print in full, since %02d only sets a minimum width.
        if (hours == 0L) {
            return String.format("%02d:%02d", minutes, seconds);
        }
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    // Builds filesDir/MagiclyParticleVideo in app-private storage and creates it when missing. It
    // returns the path with a trailing separator, so a file name can be appended directly.
    public static String getInternalVideoDirPath(Activity activity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(activity.getFilesDir().getAbsolutePath());
        String separator1 = File.separator;
        stringBuilder.append(separator1);
        stringBuilder.append(videoFolderName);
        File file = new File(stringBuilder.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(file.getAbsolutePath());
        stringBuilder2.append(separator1);
        return stringBuilder2.toString();
    }

    // Splits on "/" and returns the last piece. String.split drops trailing empty pieces, so
    // "a/b/" gives "b", while a path made only of slashes leaves no pieces and throws
    // ArrayIndexOutOfBoundsException.
    public static String getLastPathSegment(String path) {
        String[] segments = path.split("/");
        return segments[segments.length - 1];
    }

    // Adds a MediaStore video row that holds only the file path; failures are swallowed, as in
    // deleteVideoFromMediaStore.
    public static void insertVideoIntoMediaStore(Activity activity, String path) {
        try {
            ContentValues contentValues2 = new ContentValues();
            contentValues2.put("_data", path);
            ContentResolver contentResolver = activity.getContentResolver();
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            contentResolver.insert(uri, contentValues2);
        } catch (Exception exception) {
        }
    }

    /** The length in milliseconds of the media at source, a path or a URL, as its metadata gives it. */
    public static long mediaDuration(String source) throws Exception {
        // The finally block releases the retriever whether reading succeeds or not; if the
        // duration key is absent, extractMetadata returns null and Long.parseLong throws
        // NumberFormatException to the caller.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source, new HashMap<String, String>());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            retriever.release();
        }
    }

    // Deletes a file, or a folder after all of its contents, depth first; null or missing input
    // returns false without touching deletedBytes.
    public static boolean deleteRecursively(File file) {
        if (file != null) {
            if (file.exists()) {
                File[] fileArray;
                // Children go before the folder because a folder can be deleted only once it is
                // empty; a child that fails to delete is ignored here and then makes the folder's
                // own delete return false.
                if (file.isDirectory() && (fileArray = file.listFiles()) != null && fileArray.length > 0) {
                    int n = fileArray.length;
                    int n2 = 0;
                    while (n2 < n) {
                        File file2 = fileArray[n2];
                        // deletedBytes is a running total across all calls and is never reset
                        // here; each call adds its own file's length below.
                        AppUtils.deleteRecursively(file2);
                        ++n2;
                    }
                }
                // The length is read before deleting, since it reads as 0 once the file is gone.
                deletedBytes += file.length();
                // Returns only the result for this file or folder itself, not for its children.
                return file.delete();
            }
            return false;
        }
        return false;
    }

    // Plays the bouncetouch animation resource on the view with a BounceTouchInterpolator built
    // from the two given numbers.
    public static void playBounceAnimation(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bouncetouch);
        animation.setInterpolator(new BounceTouchInterpolator(0.05, 0.2));
        view.startAnimation(animation);
    }

    // Broadcasts a media scanner request for this one file so that it gets indexed.
    public static void scanMediaFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
    }

    // Creates a new loading dialog with a transparent background and full width, and stores it in
    // loadingDialog before showing it. Each call replaces the stored reference, so only the most
    // recent dialog can be closed through dismissLoadingDialog.
    public static void showLoadingDialog(Activity activity) {
        try {
            loadingDialog = new Dialog(activity);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.setContentView(R.layout.mb_dialog_loading);
            loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            loadingDialog.show();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Cancels any animation already on the view, so the previous one ends before the looping
    // scaleinfinite animation starts.
    public static void startScaleAnimation(Activity activity, ImageView imageView) {
        if (imageView.getAnimation() != null) {
            imageView.getAnimation().cancel();
        }
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.scaleinfinite);
        animation.setInterpolator(new BounceTouchInterpolator(0.5, 10.0));
        imageView.startAnimation(animation);
    }
}
