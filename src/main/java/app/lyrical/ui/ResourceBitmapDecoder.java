package app.lyrical.ui;

import android.graphics.Bitmap;

/**
 * Bitmap decoder that passes the whole source stream and the pool to Downsampler.
 */
public final class ResourceBitmapDecoder implements ResourceDecoder<InputSource, Bitmap> {
  public final BitmapPool bitmapPool;

  public ResourceBitmapDecoder(BitmapPool bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public Resource<Bitmap> decode(InputSource source, int width, int height,
      DecodeOptions options) {
    // The requested width, height and options are not used in this decode.
    return Downsampler.decode(source.read(), bitmapPool);
  }

  @Override
  public boolean handles(InputSource source, DecodeOptions options) {
    // Accepts every source, so it must be registered only where any input is expected to decode.
    return true;
  }
}
