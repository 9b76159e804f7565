package app.lyrical.ui;

import android.view.View;

/** The next page slides up from the bottom while the current one leaves upward. */
public class SlidePageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        holdInPlace(page, position, width);
        // At position 0.5 on a 1920 px page the page sits 960 px down.
        page.setTranslationY(position * height);
    }
}
