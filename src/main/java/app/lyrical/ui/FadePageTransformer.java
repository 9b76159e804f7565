package app.lyrical.ui;

import android.view.View;

/** Cross-fade: both pages stay in place and one fades into the other. */
public class FadePageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        holdInPlace(page, position, width);
        // Alpha is 1 at the centre, 0.5 at ±0.5, and 0 one page away.
        page.setAlpha(1f - Math.abs(position));
    }
}
