package app.common.shared.util;

import android.app.Activity;

/**
 * The screen that hosts a bucket photo grid (PhotoPickerAdapter), handed to the grid so that it
 * knows where a photo tap comes from.
 */
public class PhotoClickListener {
    public final Activity activity;

    /**
     * Holds the activity for as long as this object is kept.
     */
    public PhotoClickListener(Activity activity) {
        this.activity = activity;
    }
}
