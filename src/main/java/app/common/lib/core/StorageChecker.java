package app.common.lib.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells whether the storage permission request is ready to be made, that is, whether the app
 * must still ask for read access before it can index the media store.
 */
public class StorageChecker {
    public final Context context;

    public StorageChecker(Context context) {
        this.context = context;
    }

    /**
     * True only on Android 6.0 and later while read access is not granted; older versions grant it
     * at install.
     */
    public boolean isReady() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
