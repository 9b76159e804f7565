package app.lyrical.ui;

import android.view.View;

/** Plain pager scroll: the pages slide with nothing added. */
public class NonePageTransformer extends PageTransformerBase {
    /**
     * Setting this transformer takes a pager back to plain scrolling after another transformer.
     */
    @Override
    public void transform(View page, float position, int width, int height) {
        // The base has already put the page in its plain state.
    }
}
