package app.lyrical.ui;

import android.view.View;

/** The next page slides in growing from half size; the current one slides out unchanged. */
public class ScaleInPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // Only the page on the right scales; at 0.5 it is at 75%.
        if (position > 0f) {
            float scale = 1f - 0.5f * position;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
