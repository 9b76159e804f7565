/*
 * Builds a new Glide Downsampler on every call, with the default header parser, the system display
 * metrics, the caller's bitmap pool and a new array pool. The try-with-resources closes the
 * caller's stream whether decoding returns or throws, and an IOException passes to the caller.
 */
package app.lyrical.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;

/**
 * Decodes a whole stream at the image's own size through Glide's Downsampler, taking and returning
 * bitmaps through the given pool, and closes the stream.
 */
public final class Downsampler {
    private Downsampler() {
    }

    public static Resource<Bitmap> decode(InputStream stream, BitmapPool bitmapPool)
            throws IOException {
        com.bumptech.glide.load.resource.bitmap.Downsampler downsampler =
                new com.bumptech.glide.load.resource.bitmap.Downsampler(
                        Collections.<ImageHeaderParser>singletonList(new DefaultImageHeaderParser()),
                        Resources.getSystem().getDisplayMetrics(), bitmapPool, new LruArrayPool());
        try (InputStream in = stream) {
            // SIZE_ORIGINAL for both sides asks for no scaling, so a large photo is decoded at its
            // full pixel count.
            return downsampler.decode(in, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL, new Options());
        }
    }
}
