package app.lyrical.ui;

import android.view.View;

/** The pages hop up in an arc as they slide across. */
public class BouncePageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // Lift is zero at positions 0 and ±1, and peaks at 15% of the height at ±0.5.
        page.setTranslationY(-(float) Math.abs(Math.sin(position * Math.PI)) * height * 0.15f);
    }
}
