/*
 * Checks the application's start-up and its gallery index. The first test boots the app and checks
 * that the singleton, the image loader and the ad SDK are ready and that no bucket map exists
 * without storage permission. It then checks that starting any activity records it as the current
 * one for app-open ads, and that with an empty ad unit id no ad is available. The second test
 * writes five one-byte image files in three folders with given taken times, grants storage and
 * reloads the index. It checks that buckets are ordered newest first, that images in each bucket
 * are newest first, and that GIFs are left out.
 */
package lorrifen.photovideomaker.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.provider.MediaStore;


import com.facebook.ads.AudienceNetworkAds;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.common.lib.core.MediaItem;
import app.lyrical.ui.AdManager;

@RunWith(RobolectricTestRunner.class)
public class MB_MyApplicationTest {

    @Test
    public void startUpRunsWithTheStandInsAndAppOpenAdsWaitForAnAdUnit() throws Exception {
        MB_MyApplication app = Device.boot();
        assertSame(app, MB_MyApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(AudienceNetworkAds.isInitialized(app));
        // Without the storage permission the gallery is not indexed yet.
        assertNull(app.getBucketMap());

        // The process coming to the foreground asks for an app-open ad; with no ad unit id yet,
        // the manager refreshes the config, which answers "" here.
        assertNull(AdManager.adUnitId);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertSame(activity, AppOpenManager.currentActivity);
        // Comparing with "" rather than null shows that building the activity did trigger the
        // config refresh.
        assertEquals("", AdManager.adUnitId);
        assertFalse(AppOpenManager.isAdAvailable());
    }

    @Test
    public void galleryIndexGroupsImagesByBucketNewestFirstWithoutGifs() throws Exception {
        MB_MyApplication app = Device.boot();
        File root = Files.createTempDirectory("gallery").toFile();
        String camera = add(app, new File(root, "Camera"), "a.jpg", 1000);
        add(app, new File(root, "Camera"), "b.jpg", 3000);
        add(app, new File(root, "Screenshots"), "c.png", 2000);
        add(app, new File(root, "Screenshots"), "d.gif", 4000);
        add(app, new File(root, "Gifs"), "e.gif", 5000);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission is granted before resetAndReload, so the reload can read the media rows
        // added above.
        app.resetAndReload();

        String cameraId = bucketOf(app, camera);
        // Gifs holds only e.gif, so it forms no bucket; Camera, whose newest image is at 3000,
        // comes before Screenshots, whose newest image is at 2000, so d.gif at 4000 does not count
        // toward the order.
        assertEquals(2, app.bucketIds.size());
        assertEquals(cameraId, app.bucketIds.get(0));
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), names(app.getBucketImages(cameraId)));
        assertEquals(Arrays.asList("c.png"), names(app.getBucketImages((String) app.bucketIds.get(1))));
        assertEquals("Screenshots", ((MediaItem) app.getBucketImages((String) app.bucketIds.get(1)).get(0)).bucketName);
        // The newest row is a GIF: its bucket is the current one, though it holds no image.
        assertTrue(app.getBucketImages(app.getCurrentBucketId()).isEmpty());
    }

    /**
     * Writes a one-byte file into the folder, creating the folder if needed, and registers the
     * file in the media store's external images table with the given DATE_TAKEN. It returns the
     * absolute path so the test can find the file's bucket.
     */
    static String add(MB_MyApplication app, File folder, String name, long taken) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[]{1});
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        Device.addMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, values);
        return file.getAbsolutePath();
    }

    /**
     * Searches every bucket for an image with exactly this path and returns that bucket's id, or
     * null if none holds it; the test has no other way to learn the Camera bucket's id.
     */
    static String bucketOf(MB_MyApplication app, String path) {
        for (Object id : app.bucketIds) {
            for (Object item : app.getBucketImages((String) id)) {
                if (((MediaItem) item).path.equals(path)) {
                    return (String) id;
                }
            }
        }
        return null;
    }

    /**
     * Turns a bucket's raw list of MediaItem entries into their file names, keeping the list's
     * order so that the order checks see it.
     */
    static ArrayList<String> names(ArrayList items) {
        ArrayList<String> names = new ArrayList<>();
        for (Object item : items) {
            names.add(new File(((MediaItem) item).path).getName());
        }
        return names;
    }
}
