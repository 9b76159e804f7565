package app.lyrical.ui.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * An image view of the given size, centred in the editor's RelativeLayout, its picture stretched
 * to fill it.
 */
public class ImageViewFactory {
    /**
     * The width and height are in pixels or a LayoutParams constant such as MATCH_PARENT.
     */
    public static ImageView create(Context context, int width, int height) {
        ImageView view = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setLayoutParams(params);
        // FIT_XY ignores the picture's aspect ratio, so a view of another shape distorts it.
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }
}
