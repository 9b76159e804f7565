/*
 * Stand-in for android-gif-drawable's GifImageView. The library is served, but its GIF decoder is
 * an Android native library that this host cannot load, so inflating the real view fails. This
 * one shows its image as a still picture, as a plain ImageView does.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
