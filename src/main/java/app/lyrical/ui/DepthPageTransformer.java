package app.lyrical.ui;

import android.view.View;

/** The current page slides away to the left; the next one rises from behind it, growing and fading in. */
public class DepthPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // Pages at or left of centre are left alone and slide off normally. At position 0.4: alpha
        // 0.6, scale 0.9.
        if (position > 0f) {
            holdInPlace(page, position, width);
            page.setAlpha(1f - position);
            float scale = 0.75f + 0.25f * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
