package app.lyrical.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;

/**
 * Holds one bitmap until recycle hands it back to the pool. get() still returns that same object
 * after recycle.
 */
public class PooledBitmapResource implements Resource<Bitmap>, Initializable {
  public final Bitmap bitmap;
  public final BitmapPool pool;

  /**
   * Returns a new instance wrapping the given {@link android.graphics.Bitmap} if the bitmap is
   * non-null or null if the given {@link android.graphics.Bitmap} is null.
   *
   * @param bitmap A Bitmap.
   * @param bitmapPool A non-null {@link BitmapPool}.
   */
  public static PooledBitmapResource wrap(Bitmap bitmap, BitmapPool bitmapPool) {
    if (bitmap == null) {
      return null;
    } else {
      return new PooledBitmapResource(bitmap, bitmapPool);
    }
  }

  /**
   * Wraps the given bitmap, which goes back to the given pool when recycled.
   *
   * @param bitmapPool A non-null {@link BitmapPool}.
   * @param bitmap A non-null {@link android.graphics.Bitmap}.
   */
  public PooledBitmapResource(Bitmap bitmap, BitmapPool bitmapPool) {
    // The bitmap is checked before the pool, so a null bitmap is reported first.
    Preconditions.checkNotNull(bitmap, "Bitmap must not be null");
    this.bitmap = bitmap;
    Preconditions.checkNotNull(bitmapPool, "BitmapPool must not be null");
    this.pool = bitmapPool;
  }

  @Override
  public Class<Bitmap> getResourceClass() {
    return Bitmap.class;
  }

  @Override
  public Bitmap get() {
    return bitmap;
  }

  @Override
  public int getSize() {
    // Reports the size in bytes.
    return Util.getBitmapByteSize(bitmap);
  }

  @Override
  public void recycle() {
    pool.put(bitmap);
  }

  @Override
  public void initialize() {
    // Asks the framework to prepare the bitmap for drawing before its first use.
    bitmap.prepareToDraw();
  }
}
