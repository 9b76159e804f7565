/*
 * LruCache of Bitmaps keyed by String; with no sizeOf override, maxSize counts entries.
 */
package app.lyrical.ui;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCacheHolder.BitmapCache {
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }
}
