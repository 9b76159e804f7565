/*
 * Screen pixel width and height, read once from the system display metrics when the class loads.
 */
package app.lyrical.ui.common;

import android.content.res.Resources;

/**
 * The screen's size in pixels.
 */
public class ScreenUtils {
    public static int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int height = Resources.getSystem().getDisplayMetrics().heightPixels;
}
