package app.lyrical.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The lyrical slideshow's page transitions. Every page starts from its plain state (shown, in its
 * slot, unscaled, unrotated), so switching transformers on a pager leaves nothing behind; then each
 * transformer moves the pages between -1 (left of centre) and 1 (right of centre). Pages at -1,
 * 1 or farther are out of view and stay plain.
 */
public abstract class PageTransformerBase implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        // Every property that any transformer sets is reset here. A new transformer that sets
        // another property must reset it here too, or it lingers after a switch.
        page.setAlpha(1f);
        page.setTranslationX(0f);
        page.setTranslationY(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        page.setRotation(0f);
        page.setRotationY(0f);
        // The pivot is reset because RotatePageTransformer moves pivotY.
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        // Pages at exactly -1 or 1 stay plain.
        if (position > -1f && position < 1f) {
            transform(page, position, page.getWidth(), page.getHeight());
        }
    }

    /** Keeps the page where the centre page is, whatever the pager's scroll. */
    public static void holdInPlace(View page, float position, int width) {
        // At position 0.5 on a 1080 px page this is -540 px, which cancels the pager's own shift.
        page.setTranslationX(-position * width);
    }

    public abstract void transform(View page, float position, int width, int height);
}
