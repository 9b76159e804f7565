package app.lyrical.ui;

import android.view.View;

/** Both pages shrink by up to a quarter as they slide away from the centre. */
public class ScalePageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // At position 0.4 the scale is 0.9, and at ±1 it is 0.75.
        float scale = 1f - 0.25f * Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
