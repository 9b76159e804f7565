/*
 * Queries the media store for each image's file path and display name, newest added first, and
 * turns each row into an ImageItem. Rows with no path, with a .gif ending in any letter case, or
 * whose file no longer exists are skipped. Any exception is printed and the photos gathered so far
 * are returned.
 */
package app.common.shared.util;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import app.lyrical.ui.ImageItem;

/**
 * Reads every photo of the device's media store, newest first, for the pickers. Files that are
 * gone and GIFs are left out.
 */
public class AlbumLoader {
    public final Activity activity;

    public AlbumLoader(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<ImageItem> loadAlbums() {
        ArrayList<ImageItem> images = new ArrayList<>();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // The resolver can return null, and then the list comes back empty.
            if (cursor == null) {
                return images;
            }
            int dataCol = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // This is -1 when the column is absent, and then the file name is used as the name.
            int nameCol = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataCol);
                if (path == null || path.toLowerCase().endsWith(".gif") || !new File(path).exists()) {
                    continue;
                }
                String name = nameCol < 0 ? null : cursor.getString(nameCol);
                images.add(new ImageItem(name != null ? name : new File(path).getName(), path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every way out, including the early return and a thrown exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return images;
    }
}
