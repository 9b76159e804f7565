package app.lyrical.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Places a lyric view in its corner of the text column: the margins, in pixels, go on the
 * layout params, which the view then takes. The corner placers are this helper under their names.
 */
public class LayoutMarginHelper {
    public static void applyMargins(TextView view, LinearLayout.LayoutParams params, int left, int top, int right, int bottom) {
        params.setMargins(left, top, right, bottom);
        view.setLayoutParams(params);
    }
}
