package app.lyrical.ui;

import android.view.View;

/** Cross-fade in place, with the incoming page settling from a slight zoom. */
public class TransitionPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        holdInPlace(page, position, width);
        page.setAlpha(1f - Math.abs(position));
        if (position > 0f) {
            // Position 0.5 gives alpha 0.5 and scale 1.1.
            float scale = 1f + 0.2f * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
