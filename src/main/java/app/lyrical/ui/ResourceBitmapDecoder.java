/*
 * Glide decoder that turns an InputSource into a pooled Bitmap resource by passing the source's
 * stream and the bitmap pool to Downsampler.decode.
 */
package app.lyrical.ui;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.IOException;

public final class ResourceBitmapDecoder implements ResourceDecoder<InputSource, Bitmap> {
  public final BitmapPool bitmapPool;

  public ResourceBitmapDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(InputSource source, int width, int height,
      Options options) throws IOException {
    // The requested width, height and options are ignored; since handles returns true, Glide tries
    // this decoder on every InputSource.
    return Downsampler.decode(source.read(), bitmapPool);
  }

  @Override
  public boolean handles(InputSource source, Options options) {
    return true;
  }
}
