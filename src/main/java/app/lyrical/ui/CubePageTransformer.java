package app.lyrical.ui;

import android.view.View;

/** The pages turn like the faces of a cube about their shared edge. */
public class CubePageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // Pivots on the edge shared with the neighbouring page: the right edge for the left page,
        // the left edge for the right page.
        page.setPivotX(position < 0f ? width : 0f);
        page.setRotationY(90f * position);
    }
}
