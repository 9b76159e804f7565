package app.lyrical.ui;

import android.view.View;

/** The pages shrink and dim as they slide away from the centre. */
public class ZoomOutPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // Never below 0.85, reached at position 0.15 or more.
        float scale = Math.max(0.85f, 1f - Math.abs(position));
        float gap = height * (1f - scale) / 2f;
        float side = width * (1f - scale) / 2f;
        // Pulls the shrunk page back toward the centre.
        page.setTranslationX(position < 0f ? side - gap / 2f : -side + gap / 2f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Alpha 0.5 at scale 0.85 to 1 at scale 1; position 0.1 gives about 0.67.
        page.setAlpha(0.5f + (scale - 0.85f) / 0.15f * 0.5f);
    }
}
