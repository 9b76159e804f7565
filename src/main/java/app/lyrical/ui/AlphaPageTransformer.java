package app.lyrical.ui;

import android.view.View;

/** The pages slide and fade out as they move away from the centre. */
public class AlphaPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // At 0 the page is opaque, half a page off gives 0.5, and a full page off gives 0.
        page.setAlpha(1f - Math.abs(position));
    }
}
