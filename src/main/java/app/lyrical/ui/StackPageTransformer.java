package app.lyrical.ui;

import android.view.View;

/** The next page slides in over the current one, which stays where it is. */
public class StackPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // Only the outgoing page is held; the incoming one slides in normally.
        if (position < 0f) {
            holdInPlace(page, position, width);
        }
    }
}
