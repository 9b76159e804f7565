package lorrifen.photovideomaker.videomaker;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.MediaStoreProvider;

/**
 * The host's part of a device, which Robolectric leaves out: the providers that the manifest
 * declares start with the process, and the media store answers under "media".
 */
public class Device {
    public static MB_MyApplication boot() throws Exception {
        MB_MyApplication app = (MB_MyApplication) RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            ContentProviderClient client = app.getContentResolver().acquireContentProviderClient(provider.authority);
            client.close();
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        return app;
    }

    /** Adds a real file's row to the media store, as the media scanner would. */
    public static Uri addMedia(Uri table, File file, ContentValues values) {
        values.put("_data", file.getAbsolutePath());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
    }
}
