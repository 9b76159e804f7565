package app.lyrical.ui;

import android.view.View;

/** The page turns like a book page about its left edge, uncovering the next. */
public class TurnPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        holdInPlace(page, position, width);
        // Turns about the left edge.
        page.setPivotX(0f);
        if (position < 0f) {
            // Position -0.5 gives 45 degrees and alpha 0.5.
            page.setRotationY(-90f * position);
            page.setAlpha(1f + position);
        }
    }
}
