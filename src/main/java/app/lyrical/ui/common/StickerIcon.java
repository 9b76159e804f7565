/*
 * Draws an icon in a 2 × RADIUS square centred on a point and keeps that point for later hit
 * tests.
 */
package app.lyrical.ui.common;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A button on a corner of the chosen sticker. position: 0 left-top, 1 right-top, 2 left-bottom,
 * 3 right-bottom.
 */
public class StickerIcon {
    public static final float RADIUS = 30f;
    public final Drawable drawable;
    public final int position;
    public StickerIconEvent iconEvent;
    public float x, y;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    public void draw(Canvas canvas, float x, float y) {
        this.x = x;
        this.y = y;
        drawable.setBounds((int) (x - RADIUS), (int) (y - RADIUS), (int) (x + RADIUS), (int) (y + RADIUS));
        drawable.draw(canvas);
    }

    /**
     * Compares squared distances to 2 × RADIUS², so with RADIUS 30 a touch within about 42.4 px of
     * the centre counts, which reaches the corners of the 60 × 60 square.
     */
    public boolean isHit(float touchX, float touchY) {
        float dx = touchX - x, dy = touchY - y;
        return dx * dx + dy * dy <= RADIUS * RADIUS * 2;
    }
}
