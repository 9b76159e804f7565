package app.lyrical.ui;

import android.view.View;

/** The current page is tossed down and away, tilting and fading; the next comes the same way. */
public class TossPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // Position 1 gives -45 degrees, a drop of 0.3 of the height and alpha 0.
        page.setRotation(-45f * position);
        page.setTranslationY(Math.abs(position) * height * 0.3f);
        page.setAlpha(1f - Math.abs(position));
    }
}
