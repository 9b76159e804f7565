/*
 * Sets a view's four edges in one call to View.setLeftTopRightBottom; the first NoSuchMethodError
 * clears the shared static flag, after which every call does nothing.
 */
package app.lyrical.ui;

import android.annotation.SuppressLint;
import android.view.View;

public class ViewBoundsSetter extends ViewLayoutImpl {
    public static boolean supported = true;

    @Override
    @SuppressLint("NewApi")
    public void setBounds(View view, int left, int top, int right, int bottom) {
        if (supported) {
            try {
                view.setLeftTopRightBottom(left, top, right, bottom);
            } catch (NoSuchMethodError e) {
                supported = false;
            }
        }
    }
}
