package app.lyrical.ui;

import android.graphics.Bitmap;

/** Holds the image cache's contract: bitmaps stored and looked up by a string key. */
public final class ImageCacheHolder {
    private ImageCacheHolder() {
    }

    /** A bitmap cache; android.util.LruCache's get and put fill it. */
    public interface BitmapCache {
        /**
         * Null when nothing is stored under the key.
         */
        Bitmap get(String key);

        /**
         * Returns the bitmap that was under the key before, or null.
         */
        Bitmap put(String key, Bitmap bitmap);
    }
}
