package app.lyrical.ui;

import android.view.View;

/** The pages move at half the scroll speed, as if farther away. */
public class ParallaxPageTransformer extends PageTransformerBase {
    @Override
    public void transform(View page, float position, int width, int height) {
        // At position 0.5 on a 1080 px page the page moves back 270 px, so it travels half as far.
        page.setTranslationX(-position * width / 2f);
    }
}
