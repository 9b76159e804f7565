package app.lyrical.ui;

import android.os.Environment;

import java.io.File;

/**
 * The lyrical video's folders: basePath holds the chosen photos (0.jpg, 1.jpg, ...) and the
 * downloaded songs (mp3/), screenshotDir the frames captured for the video (Image-0.jpg, ...),
 * and outputDir the finished videos. currentPath is the song chosen for the video.
 */
public class StoragePaths {
    public static String basePath;
    public static String screenshotDir;
    public static String outputDir;
    public static String currentPath;

    public static void init() {
        File root = Environment.getExternalStorageDirectory();
        basePath = new File(root, ".LyricalVideo").getAbsolutePath();
        screenshotDir = new File(basePath, "frames").getAbsolutePath();
        // Outside the dot-named base folder, unlike the photos and frames.
        outputDir = new File(root, "LyricalVideo").getAbsolutePath();
        new File(basePath, "mp3").mkdirs();
        new File(screenshotDir).mkdirs();
        new File(outputDir).mkdirs();
    }

    /** Empties the frames folder before a new capture. */
    public static void reset() {
        // Needs init() first; with screenshotDir null, new File(null) throws NullPointerException.
        AppUtils.deleteRecursively(new File(screenshotDir));
        // Made again at once, since the capture writes into it.
        new File(screenshotDir).mkdirs();
    }
}
