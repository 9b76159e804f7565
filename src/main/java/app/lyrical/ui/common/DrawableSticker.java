package app.lyrical.ui.common;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A picture (an emoji) as a sticker, at its own size or 200 pixels square when it has none.
 */
public class DrawableSticker extends Sticker {
    public final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getWidth() {
        // getIntrinsicWidth() is -1 for drawables without a size, such as colours.
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Bounds set on every draw so the drawable always fills the sticker's size.
        drawable.setBounds(0, 0, getWidth(), getHeight());
        drawable.draw(canvas);
    }
}
