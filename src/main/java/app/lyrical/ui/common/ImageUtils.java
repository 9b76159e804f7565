package app.lyrical.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reading a photo at a reduced size and writing the edited one.
 */
public class ImageUtils {
    /** The photo decoded at 1/sample of its size, or null when it cannot be read. */
    public static Bitmap decodeBitmap(String path, int sample) {
        // Decoding at 1/sample of each side cuts memory by sample squared, so sample 4 uses 1/16.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = Math.max(1, sample);
        // A null path gives null before BitmapFactory is asked.
        return path == null ? null : BitmapFactory.decodeFile(path, options);
    }

    /** The largest power of two that still leaves the photo at least targetWidth wide. */
    public static int getSampleSize(String path, int targetWidth) {
        // With inJustDecodeBounds only the size is read, so no pixels are loaded here.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // For example, outWidth 4000 and targetWidth 1000 give 2, then 4 (exactly 1000), then stop
        // because 500 < 1000, so 4. A targetWidth of 0 or less always gives 1.
        while (targetWidth > 0 && options.outWidth / (sample * 2) >= targetWidth) {
            sample *= 2;
        }
        return sample;
    }

    /** Writes the bitmap as a JPEG; answers the path, or null when it could not be written. */
    public static String saveBitmap(String path, Bitmap bitmap) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The stream closes even when writing fails.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 100 keeps the most detail but makes the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("ImageUtils", "could not write " + path, e);
            return null;
        }
    }
}
