package app.lyrical.ui;

import android.view.View;

/** The page flips over in place, showing the next one on its back. */
public class FlipPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        holdInPlace(page, position, width);
        page.setRotationY(180f * position);
        // Past ±0.5 the page has turned more than 90° and would show its back, so it is hidden.
        // Only one page shows at a time.
        page.setAlpha(Math.abs(position) < 0.5f ? 1f : 0f);
    }
}
