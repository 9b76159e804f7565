package app.lyrical.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import com.github.jinatonic.confetti.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The particle overlay of lyrical themes 6, 9 and 11: the picture that rises over the video (the
 * editor sets the like or the love picture per theme) and the flags the screens set when they
 * start it.
 */
public class OverlayStore {
    /**
     * This is null until the editor sets a picture, and generateBitmaps then falls back to plain
     * confetti.
     */
    public static Bitmap overlayBitmap;
    /** Set by the screens as they start the overlay: false in the editor, true on the save screen. */
    public static boolean overlayEnabled;
    /** Picks the alternate velocity dimens in AnimationFactory. */
    public static boolean useAlternateVelocities;

    /**
     * One particle per colour, size pixels square: the overlay picture tinted with that colour, or
     * the confetti library's plain coloured shapes while no picture is set.
     */
    public static List<Bitmap> generateBitmaps(int[] colors, int size) {
        // The picture is read once, so a change made midway can't mix two pictures in one list.
        Bitmap source = overlayBitmap;
        if (source == null) {
            return Utils.generateConfettiBitmaps(colors, size);
        }
        List<Bitmap> bitmaps = new ArrayList<>();
        // The whole picture is stretched to size by size, whatever its own shape.
        Rect bounds = new Rect(0, 0, size, size);
        for (int color : colors) {
            // One bitmap is made per colour: 6 colours at 64 px are 6 × 64 × 64 × 4 = 98304 bytes.
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // With MULTIPLY, white areas take the full colour, dark areas stay dark and
            // transparent areas stay transparent.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
            new Canvas(bitmap).drawBitmap(source, null, bounds, paint);
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }
}
