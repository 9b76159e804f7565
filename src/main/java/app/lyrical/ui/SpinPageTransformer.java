package app.lyrical.ui;

import android.view.View;

/** In place, the pages spin a full turn while shrinking out and growing in. */
public class SpinPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        holdInPlace(page, position, width);
        // Position 0.5 gives half size and half a turn (180 degrees).
        float scale = 1f - Math.abs(position);
        page.setRotation(360f * position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
