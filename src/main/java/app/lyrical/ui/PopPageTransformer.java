package app.lyrical.ui;

import android.view.View;

/** In place, the current page shrinks away while the next pops up from the centre. */
public class PopPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        holdInPlace(page, position, width);
        // At position 0.3 the page is at 70% size, and it reaches nothing at ±1.
        float scale = 1f - Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
