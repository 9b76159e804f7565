package app.lyrical.ui;

import java.io.File;

/**
 * Creates the app's folders on external storage once it may write there: the videos, the
 * template zips, the crops and the temporary audio.
 */
public class StartupInitializer {
    public static void init() {
        for (File dir : new File[]{AppUtils.videoDir, AppUtils.tempZipDir, AppUtils.cropDir,
                AppUtils.tempAudioDir, AppUtils.tempVideoDir, AppUtils.booDir}) {
            // An existing folder is left as it is; mkdirs also makes missing parents.
            dir.mkdirs();
        }
    }
}
