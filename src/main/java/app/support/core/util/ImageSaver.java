package app.support.core.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a cropped photo as a PNG and answers the path written, or null when it could not be.
 */
public class ImageSaver {
    public static String saveImage(String path, Bitmap bitmap, Activity activity) {
        // Creates any missing parent folders first, so saving into a folder that was emptied still
        // works.
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImageSaver", "could not write " + path, e);
            return null;
        }
    }
}
