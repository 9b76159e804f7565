package app.lyrical.ui;

import android.view.View;

/** The pages swing about a point below their bottom edge as they slide. */
public class RotatePageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // The pivot sits 1.5 heights down, and at position 1 the page is turned 30 degrees.
        page.setPivotY(height * 1.5f);
        page.setRotation(30f * position);
    }
}
