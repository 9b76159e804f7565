package app.lyrical.ui;

import android.app.Activity;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three passes of a box blur of the given radius (close to a Gaussian). The
 * answer is always mutable: the same bitmap when reuse is asked and it is mutable, else a copy.
 */
public class BitmapBlur {
    public static Bitmap blur(Bitmap source, int radius, boolean reuse, Activity activity) {
        // A copy is made as ARGB_8888 and mutable, so the setPixels call at the end always works;
        // without reuse the source stays untouched.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 blurs nothing, but the caller still gets the mutable bitmap described
        // above.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Two full-size arrays: each pass blurs rows from pixels into buffer, then columns from
        // buffer back into pixels, so the result always ends up in pixels.
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, radius, true);
            boxBlur(buffer, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One pass along rows (horizontal) or columns, clamping at the edges, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w, length = horizontal ? w : h;
        // For r = 2 the window is 5 pixels, and each channel sum is divided by 5.
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            // Primes the window around pixel 0. Clamping counts the edge pixel r + 1 times, so
            // edges do not fade to black.
            for (int k = -r; k <= r; k++) {
                int c = src[index(line, clamp(k, length), w, horizontal)];
                // The unsigned shift keeps alpha in 0..255 instead of going negative.
                a += c >>> 24;
                red += (c >> 16) & 0xFF;
                green += (c >> 8) & 0xFF;
                blue += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16) | ((green / window) << 8) | (blue / window);
                // Slides the window one step: pixel i - r leaves and pixel i + r + 1 enters, both
                // clamped to the line.
                int out = src[index(line, clamp(i - r, length), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                green += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                blue += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : Math.min(i, length - 1);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }
}
